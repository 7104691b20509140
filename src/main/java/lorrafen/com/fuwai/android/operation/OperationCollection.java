/*
 * Client calls for the user's favourites: adding, deleting, checking one item, listing, counting,
 * and loading detail lists for hospitals, doctors or diseases. Every method follows the same path.
 * It checks the action string, asks ConnNetwork for a connection to the matching Property address,
 * writes a hand-built JSON body, reads the reply line by line into one string, and passes that
 * string with the action to a JsonUtil parser. The add and delete calls return a status code as
 * text, while the rest return a parsed bean or null. The connection and connNet fields are
 * overwritten by every call, so two calls running at once on one instance would share them.
 */
package lorrafen.com.fuwai.android.operation;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

import lorrafen.com.fuwai.android.bean.CollectionDetailDis;
import lorrafen.com.fuwai.android.bean.CollectionDetailDoc;
import lorrafen.com.fuwai.android.bean.CollectionDetailHos;
import lorrafen.com.fuwai.android.bean.CollectionItem;
import lorrafen.com.fuwai.android.bean.CollectionStas;
import lorrafen.com.fuwai.android.bean.Common_Ret_Collection;
import lorrafen.com.fuwai.android.json.JsonUtil;
import lorrafen.com.fuwai.android.network.ConnNetwork;
import lorrafen.com.fuwai.android.util.Property;

public class OperationCollection {
	/**
	 * Shared by all methods; each call sets it afresh, and it is left pointing at the last
	 * connection used.
	 */
	HttpURLConnection connection =null;
	
	/**
	 * Recreated at the start of every call, so no ConnNetwork object is reused across calls.
	 */
	ConnNetwork connNet = null;
	Property property = new Property();	
	JsonUtil jsonutil = new JsonUtil();
	
	/**
	 * Returns the server's retCode as a string on success, "-4" when no connection could be
	 * opened, and "-3" when any exception occurs, including the one caused by the null connection
	 * that an unmatched action leaves.
	 */
	public String get_Collection_Add(String action, String userid, String type, String favouriteId){
		String result = "";
		connNet = new ConnNetwork();
		try {
			// Only the action get_collection_item reaches the add address; the same action string
			// is also handed to the parser.
			if(action.equals("get_collection_item")){
				connection = connNet.getConn(property.getCollectionAdd());
				if(connection ==null){
					return "-4";
				}
			}
			else{
				connection = null;
			}

            // The body is written, flushed and closed before getInputStream is called, because
            // reading the input stream is what sends the request and waits for the reply.
            DataOutputStream  dataOutStr = new DataOutputStream(connection.getOutputStream());
            // For user 7, type 1 and favourite 30 the body is
            // {"userId":"7","type":"1","favouriteId":"30"}; values go between the quotes as they
            // are.
            String meta_data = "{\"userId\":\"" + userid + "\",\"type\":\"" + type + "\",\"favouriteId\":\"" + favouriteId + "\"}";
            dataOutStr.writeBytes(meta_data);
            dataOutStr.flush();
            dataOutStr.close();
            Log.e("addfavor","input metadata is "+meta_data);
            

			BufferedReader reader = new BufferedReader(new InputStreamReader( connection.getInputStream()));
            StringBuffer buffer = new StringBuffer("");
            String line = "";
            // Each line is appended without its line break, so the parser receives the reply as
            // one continuous string.
            while((line = reader.readLine()) != null){
                // Encodes the line with the platform default charset and decodes those bytes as
                // UTF-8; where the default is UTF-8 the text comes out unchanged.
                line = new String(line.getBytes(), "utf-8");
                buffer.append(line);
            }
            System.out.println(buffer);
            Log.e("addfavor","output metadata is "+buffer);
            reader.close();
            connection.disconnect();
			// Only the retCode of the parsed reply is kept; if the parser returned null, this call
			// would throw and the method would return "-3".
			result = Integer.toString(jsonutil.StringFromJson(buffer.toString(),action).getRetCode());

		} catch (IOException e) {
			e.printStackTrace();
			result = "-3";
		} catch (Exception e) {
			e.printStackTrace();
			result = "-3";
		}
		return result;
	}
	
	/**
	 * Deletes one favourite by its record id and uses the same return codes as the add call: the
	 * retCode text, "-4" when there is no connection, and "-3" for any exception.
	 */
	public String get_Collection_Del(String action, String id){
		
		String result = "";
		connNet = new ConnNetwork();
		try {
			if(action.equals("get_collection_del")){
				connection = connNet.getConn(property.getCollectionDel());
				if(connection ==null){
					return "-4";
				}
			}
			else{
				connection = null;
			}

            DataOutputStream  dataOutStr = new DataOutputStream(connection.getOutputStream());
            // For id 12 the body is {"id":"12"}.
            String meta_data = "{\"id\":\"" + id + "\"}";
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
            // Same retCode conversion as in the add call, so a reply that cannot be parsed also
            // ends as "-3".
            result = Integer.toString(jsonutil.StringFromJson(buffer.toString(),action).getRetCode());

		} catch (IOException e) {
			e.printStackTrace();
			result = "-3";
		} catch (Exception e) {
			e.printStackTrace();
			result = "-3";
		}
		return result;		
	}
	
	
	/**
	 * Asks whether one item is already among the user's favourites and returns the parsed
	 * Common_Ret_Collection. It returns null when no connection opens, when the action is not
	 * get_collection_check, or when any step throws, since result is assigned only at the very
	 * end.
	 */
	public Common_Ret_Collection get_Collection_Check(String action,String userid,String type,String favouriteId){
		Common_Ret_Collection result = null;
		
		connNet = new ConnNetwork();
		try {
			if(action.equals("get_collection_check")){
				connection = connNet.getConn(property.getCollectionCheck());
				if(connection ==null){
					return result;
				}
			}
			else{
				connection = null;
			}

            DataOutputStream  dataOutStr = new DataOutputStream(connection.getOutputStream());
            // Same body shape as the add call, so the server receives the same userId, type and
            // favouriteId triple.
            String meta_data = "{\"userId\":\"" + userid + "\",\"type\":\"" + type + "\",\"favouriteId\":\"" + favouriteId + "\"}";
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
            result = jsonutil.StringFromJson_Collection(buffer.toString(),action);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	/**
	 * Lists the user's favourites of one type as a CollectionItem; every failure path returns
	 * null, as in the check call.
	 */
	public CollectionItem get_Collection_Query(String action,String userid,String type){
		CollectionItem result = null;
		
		connNet = new ConnNetwork();
		try {
			if(action.equals("get_collection_query")){
				connection = connNet.getConn(property.getCollectionQuery());
				if(connection ==null){
					return result;
				}
			}
			else{
				connection = null;
			}

            DataOutputStream  dataOutStr = new DataOutputStream(connection.getOutputStream());
            String meta_data = "{\"userId\":\"" + userid + "\",\"type\":\"" + type +"\"}";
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
            // StringFromJson_Collection_Query is also used by get_Collection_Query_By; here it
            // receives the action get_collection_query, and there it receives
            // get_collection_query_by.
            result = jsonutil.StringFromJson_Collection_Query(buffer.toString(),action);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Counts the user's favourites. Unlike the other calls, the user id is sent under the key
	 * patient, so user 7 gives {"patient":"7"}.
	 */
	public CollectionStas get_Collection_Stas(String action,String userid){
		CollectionStas result = null;	
		
		connNet = new ConnNetwork();
		try {
			if(action.equals("get_collection_stas")){
				connection = connNet.getConn(property.getCollectionStas());
				if(connection ==null){
					return result;
				}
			}
			else{
				connection = null;
			}

            DataOutputStream  dataOutStr = new DataOutputStream(connection.getOutputStream());
            String meta_data = "{\"patient\":\"" + userid + "\"}";
            dataOutStr.writeBytes(meta_data);
            dataOutStr.flush();
            dataOutStr.close();
            Log.e("OperationCollectionStatus","input metadata is "+meta_data);
            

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
            result = jsonutil.StringFromJson_Collection_Stas(buffer.toString(),action);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	/**
	 * Sends the same body as get_Collection_Query, but to the query-by address and with the action
	 * get_collection_query_by. The reply goes through the same collection query parser.
	 */
	public CollectionItem get_Collection_Query_By(String action,String userid,String type){
		CollectionItem result = null;
		
		connNet = new ConnNetwork();
		try {
			if(action.equals("get_collection_query_by")){
				connection = connNet.getConn(property.getCollectionQueryBy());
				if(connection ==null){
					return result;
				}
			}
			else{
				connection = null;
			}

            DataOutputStream  dataOutStr = new DataOutputStream(connection.getOutputStream());
            String meta_data = "{\"userId\":\"" + userid + "\",\"type\":\"" + type + "\"}";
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
            result = jsonutil.StringFromJson_Collection_Query(buffer.toString(),action);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Loads hospital favourites in detail. This method and the doctor and disease methods below
	 * share the action get_collection_query_detail, the detail address and the body; only the
	 * JsonUtil parser and the returned bean differ.
	 */
	public CollectionDetailHos get_Collection_Query_By_Hos(String action,String userid,String type){
		CollectionDetailHos result = null;
		
		connNet = new ConnNetwork();
		try {
			if(action.equals("get_collection_query_detail")){
				connection = connNet.getConn(property.getCollectionQueryByDetail());
				if(connection ==null){
					return result;
				}
			}
			else{
				connection = null;
			}

            DataOutputStream  dataOutStr = new DataOutputStream(connection.getOutputStream());
            String meta_data = "{\"userId\":\"" + userid + "\",\"type\":\"" + type + "\"}";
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
            // The hospital parser is applied whatever type was passed in, so the caller has to
            // pair this method with the matching type value.
            result = jsonutil.StringFromJson_Collection_Query_Hos(buffer.toString(),action);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 拉取我的收藏 doctor
	 */
	public CollectionDetailDoc get_Collection_Query_By_Doc(String action,String userid,String type){
		CollectionDetailDoc result = null;
		
		connNet = new ConnNetwork();
		try {
			if(action.equals("get_collection_query_detail")){
				connection = connNet.getConn(property.getCollectionQueryByDetail());
				if(connection ==null){
					return result;
				}
			}
			else{
				connection = null;
			}

            DataOutputStream  dataOutStr = new DataOutputStream(connection.getOutputStream());
            String meta_data = "{\"userId\":\"" + userid + "\",\"type\":\"" + type + "\"}";
            dataOutStr.writeBytes(meta_data);
            dataOutStr.flush();
            dataOutStr.close();
            Log.e("OperationGetFavorDoctor","input metaData is "+meta_data);
            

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
            // Parsed with the doctor parser; apart from the extra log line, the reply is handled
            // exactly as in the hospital call.
            result = jsonutil.StringFromJson_Collection_Query_Doc(buffer.toString(),action);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Disease counterpart of the two detail calls above. It returns a CollectionDetailDis built by
	 * the disease parser, or null on any failure path.
	 */
	public CollectionDetailDis get_Collection_Query_By_Dis(String action,String userid,String type){
		CollectionDetailDis result = null;
		
		connNet = new ConnNetwork();
		try {
			if(action.equals("get_collection_query_detail")){
				connection = connNet.getConn(property.getCollectionQueryByDetail());
				if(connection ==null){
					return result;
				}
			}
			else{
				connection = null;
			}

            DataOutputStream  dataOutStr = new DataOutputStream(connection.getOutputStream());
            String meta_data = "{\"userId\":\"" + userid + "\",\"type\":\"" + type + "\"}";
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
            result = jsonutil.StringFromJson_Collection_Query_Dis(buffer.toString(),action);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
}
