/*
 * Fetches the banner list for a patient. It opens a connection to the banner address and writes a
 * small JSON body naming the patient. It then reads the whole reply as text and hands it, with the
 * action, to JsonUtil to build a BannerList. Any failure is printed and leaves the result null.
 */
package lorrafen.com.fuwai.android.operation;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

import lorrafen.com.fuwai.android.bean.BannerList;
import lorrafen.com.fuwai.android.json.JsonUtil;
import lorrafen.com.fuwai.android.network.ConnNetwork;
import lorrafen.com.fuwai.android.util.Property;

public class OperationBanner {
	HttpURLConnection connection =null;
	
	ConnNetwork connNet = null;
	Property property = new Property();
	JsonUtil jsonutil = new JsonUtil();
	
	public BannerList get_Banner_List(String action,String id){
		BannerList result = null;
		
		connNet = new ConnNetwork();
		try {
			// Only the action get_banner_list opens a connection. Any other action leaves
			// connection null, so the write below throws, the catch prints it and null is
			// returned.
			if(action.equals("get_banner_list")){
				connection = connNet.getConn(property.getBannerList(),"GET");
				if(connection ==null){
					return result;
				}
			}
			else{
				connection = null;
			}

            DataOutputStream  dataOutStr = new DataOutputStream(connection.getOutputStream());
            // For id 42 the body is {"patient":"42"}, with the id placed between the quotes as it
            // is.
            String meta_data = "{\"patient\":\"" + id + "\"}";
            dataOutStr.writeBytes(meta_data);
            dataOutStr.flush();
            dataOutStr.close();

            

			BufferedReader reader = new BufferedReader(new InputStreamReader( connection.getInputStream()));
            StringBuffer buffer = new StringBuffer("");
            String line = "";
            while((line = reader.readLine()) != null){
                line = new String(line.getBytes(), "utf-8");
                buffer.append(line);
            }
            System.out.println(buffer);
            reader.close();
            connection.disconnect();
            result = jsonutil.StringFromJson_Banner_By(buffer.toString(),action);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
