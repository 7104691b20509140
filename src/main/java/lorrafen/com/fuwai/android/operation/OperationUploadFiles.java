/*
 * Each request formats its arguments into a small JSON body and sends it with Operation.send under
 * a fixed request name and an address from Property. The list reply is parsed by JsonUtil together
 * with the action, and the delete reply is reduced to its retCode by Operation.status.
 */
package lorrafen.com.fuwai.android.operation;

import lorrafen.com.fuwai.android.bean.SearchUploadedFiles;

import lorrafen.com.fuwai.android.json.JsonUtil;
import lorrafen.com.fuwai.android.util.Property;

/**
 * Client for listing and deleting uploaded patient files, in the pattern of Operation: the list is
 * null on any failure, a delete gives the server retCode, "-4" without a connection or "-3" on any
 * other failure.
 */
public class OperationUploadFiles {
	Property property = new Property();
	JsonUtil jsonutil = new JsonUtil();

	public SearchUploadedFiles get_UploadedFiles(String action, String resType, String resId){
		try {
			return jsonutil.StringFromJson_UploadedFiles(Operation.send(action, "get_uploadedfiles", property.getUploadedFiles(), "{\"resType\":\"" + resType + "\",\"resId\":\"" + resId + "\"}"), action);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public String get_Del_Result(String action, String resType, String resId, String file){
		try {
			// Here a failure maps to a status string rather than to null, so a caller always gets
			// a String back.
			return Operation.status(Operation.send(action, "get_delfiles", property.getDelFiles(), "{\"resType\":\"" + resType + "\",\"resId\":\"" + resId + "\",\"file\":\"" + file + "\"}"), action);
		} catch (Exception e) {
			e.printStackTrace();
			return "-3";
		}
	}
}
