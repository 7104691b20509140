/*
 * Thin facade over one OperationCollection for a user's favourites. Each method forwards its
 * arguments with a fixed operation name and returns the parsed result unchanged. The three detail
 * queries send the same operation name and differ only in which OperationCollection method, and so
 * which result type, they use. The disease variant also flattens its two nested lists into one
 * list of CollectionArticle.
 */
package lorrafen.com.fuwai.android.activity;

import java.util.ArrayList;

import lorrafen.com.fuwai.android.bean.CollectionArticle;
import lorrafen.com.fuwai.android.bean.CollectionDetailDis;
import lorrafen.com.fuwai.android.bean.CollectionDetailDoc;
import lorrafen.com.fuwai.android.bean.CollectionDetailHos;
import lorrafen.com.fuwai.android.bean.CollectionItem;
import lorrafen.com.fuwai.android.bean.CollectionStas;
import lorrafen.com.fuwai.android.bean.Common_Ret_Collection;
import lorrafen.com.fuwai.android.bean.DiseaseListL1;
import lorrafen.com.fuwai.android.operation.OperationCollection;

public class CollectionAction {
	/**
	 * Shared by every method and created once per CollectionAction.
	 */
	OperationCollection operatonc = new OperationCollection();
	public CollectionAction() {}

	/**
	 * Adds a favourite under the operation name get_collection_item and returns the raw reply
	 * string.
	 */
	public String collection_Add(String userid, String type, String fid)
	{
		String result = operatonc.get_Collection_Add("get_collection_item", userid, type, fid);
		return result;
	}
	
	public CollectionItem collection_Query(String userid, String type)
	{
		CollectionItem result = operatonc.get_Collection_Query("get_collection_query", userid, type);
		return result;
	}
	
	public CollectionItem collection_Query_By(String userid, String type)
	{
		CollectionItem result = operatonc.get_Collection_Query_By("get_collection_query_by", userid, type);
		return result;
	}
	
	/**
	 * Deletes by the favourite's own id, not by user and type.
	 */
	public String collection_Del(String id)
	{
		String result = operatonc.get_Collection_Del("get_collection_del", id);
		return result;
	}
	
	public Common_Ret_Collection collection_Check(String userid, String type, String favouriteId)
	{
		Common_Ret_Collection result = operatonc.get_Collection_Check("get_collection_check", userid, type, favouriteId);
		return result;
	}
	
	public CollectionStas collection_Stas(String userid)
	{
		CollectionStas result = operatonc.get_Collection_Stas("get_collection_stas", userid);
		return result;
	}
	
	public CollectionDetailHos collection_Query_By_Hos(String userid, String type)
	{
		CollectionDetailHos result = operatonc.get_Collection_Query_By_Hos("get_collection_query_detail", userid, type);
		return result;
	}

	public CollectionDetailDoc collection_Query_By_Doc(String userid, String type)
	{
		CollectionDetailDoc result = operatonc.get_Collection_Query_By_Doc("get_collection_query_detail", userid, type);
		return result;
	}
	

	/**
	 * Expects a non-null detail result whose two lists are non-null. Disease entries come first,
	 * then information entries, each copied field by field into a new CollectionArticle; for
	 * example, two diseases and one information entry give a three-item list with the information
	 * entry last.
	 */
	public ArrayList<CollectionArticle> collection_Query_By_Dis(String userid, String type)
	{
		ArrayList<CollectionArticle> collectiona = new ArrayList<CollectionArticle>();
		CollectionDetailDis result = operatonc.get_Collection_Query_By_Dis("get_collection_query_detail", userid, type);
		ArrayList<DiseaseListL1.DisListL1> discoll = result.getCollectionList().getDisArray();
		for(int i=0; i<discoll.size(); i++){
			CollectionArticle ca = new CollectionArticle();
			ca.setName(discoll.get(i).getName());
			ca.setIntroduction(discoll.get(i).getIntroduction());
			ca.setID(discoll.get(i).getID());
			ca.setPicture(discoll.get(i).getPicture());
			ca.setSummary(discoll.get(i).getSummary());
			collectiona.add(ca);
		}
		
		// Both entry types carry the same five fields, so one article type can hold either.
		ArrayList<CollectionDetailDis.CollectionList.InfoListL1> infocoll = result.getCollectionList().getInArray();
		for(int i=0; i<infocoll.size(); i++){
			CollectionArticle ca = new CollectionArticle();
			ca.setName(infocoll.get(i).getName());
			ca.setIntroduction(infocoll.get(i).getIntroduction());
			ca.setID(infocoll.get(i).getID());
			ca.setPicture(infocoll.get(i).getPicture());
			ca.setSummary(infocoll.get(i).getSummary());
			collectiona.add(ca);
		}
		return collectiona;
	}
}
