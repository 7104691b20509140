/*
 * Opens a connection through ConnNetwork, marks the body as octet-stream, copies the file at
 * filepath/filename into the request, then reads the reply with Operation.read and maps it through
 * Operation.status. Any exception, the explicit no-connection one included, is rewrapped as an
 * IllegalStateException that names the file.
 */
package lorrafen.com.fuwai.android.operation;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

import lorrafen.com.fuwai.android.network.ConnNetwork;
import lorrafen.com.fuwai.android.util.Property;

/**
 * Uploads one file: its bytes are the raw request body, and resType, resId and the file name go in
 * the query string of Property.getFileUpload(). Returns the server retCode; an upload that can't
 * reach the server, or fails otherwise, throws, which ends the callers' retry loops.
 */
public class UploadFile {
	Property property = new Property();
	
	public String uploadFile(String action, String filename, String filepath, String resType, String resId){
		try {
			HttpURLConnection connection = null;
			if(action.equals("upload_file")){
				// Each query value is URL-encoded as UTF-8, so a space or an ampersand in a file
				// name cannot split the parameters. The values follow getFileUpload() directly, so
				// that address must already end where a parameter can start.
				connection = new ConnNetwork().getConn(property.getFileUpload() + "resType=" + URLEncoder.encode(resType, "UTF-8")
						+ "&resId=" + URLEncoder.encode(resId, "UTF-8") + "&fileName=" + URLEncoder.encode(filename, "UTF-8"));
				if(connection == null){
					throw new java.io.IOException("no connection");
				}
				connection.setRequestProperty("Content-Type", "application/octet-stream");
			}
			FileInputStream in = new FileInputStream(new File(filepath, filename));
			DataOutputStream dataOutStr = new DataOutputStream(connection.getOutputStream());
			byte[] data = new byte[4096];
			int n;
			// read returns -1 only at end of file, and writing just n bytes keeps a short last
			// chunk exact; for example, a 10000-byte file goes out as 4096, 4096 and 1808.
			while((n = in.read(data)) != -1){
				dataOutStr.write(data, 0, n);
			}
			in.close();
			dataOutStr.flush();
			dataOutStr.close();
			
			return Operation.status(Operation.read(connection), action);
		} catch (Exception e) {
			throw new IllegalStateException("upload of " + filename + " failed", e);
		}
	}
}
