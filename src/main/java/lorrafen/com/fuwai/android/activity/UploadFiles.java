/*
 * Forwards an upload to one UploadFile instance under the fixed key "upload_file" and returns its
 * string result unchanged.
 */
package lorrafen.com.fuwai.android.activity;

import lorrafen.com.fuwai.android.operation.UploadFile;

public class UploadFiles {
	UploadFile upfile = new UploadFile (); 
	
	public  String upload_Files(String filename,String filepath,String resType, String resId){
		String result = upfile.uploadFile("upload_file",filename,filepath,resType,resId);
		return result;
	}
}
