/*
 * Fetches the banner list for an id by sending the get_banner_list operation name to
 * OperationBanner and returning its parsed BannerList unchanged.
 */
package lorrafen.com.fuwai.android.activity;

import lorrafen.com.fuwai.android.bean.BannerList;
import lorrafen.com.fuwai.android.operation.OperationBanner;

public class RetrieveBanner {

	OperationBanner operatonb = new OperationBanner();
	
	public BannerList get_Banner_List(String id)
	{
		BannerList result = operatonb.get_Banner_List("get_banner_list", id);
		return result;
	}
	
	
}
