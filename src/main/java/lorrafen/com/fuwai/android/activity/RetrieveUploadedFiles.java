/*
 * Lists and deletes uploaded files for a resource identified by type and id. It forwards to
 * OperationUploadFiles under get_uploadedfiles and get_delfiles.
 */
package lorrafen.com.fuwai.android.activity;

import lorrafen.com.fuwai.android.bean.SearchUploadedFiles;
import lorrafen.com.fuwai.android.operation.OperationUploadFiles;

public class RetrieveUploadedFiles {

	OperationUploadFiles operaton = new OperationUploadFiles();
	
	public SearchUploadedFiles get_Uploaded_Files(String resType, String resId)
	{
		SearchUploadedFiles result = operaton.get_UploadedFiles("get_uploadedfiles", resType, resId);
		return result;
	}
	
	/**
	 * Passes the file argument along with the resource type and id, and returns the raw reply
	 * string.
	 */
	public String get_Del_Result(String resType, String resId, String file)
	{
		String result = operaton.get_Del_Result("get_delfiles", resType, resId, file);
		return result;
	}
}
