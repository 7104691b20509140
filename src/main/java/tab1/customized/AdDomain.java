/*
 * Plain write-only holder: each setter stores its argument in the matching field, and no method
 * reads the fields back.
 */
package tab1.customized;

/**
 * One banner entry: its id, source, topic, picture address and whether it is an advertisement.
 */
public class AdDomain {

	private String mId;
	private String mTopicFrom;
	private String mTopic;
	private String mImgUrl;
	/**
	 * Stays false until setAd is called.
	 */
	private boolean mAd;

	public void setId(String id) {
		mId = id;
	}

	public void setTopicFrom(String topicFrom) {
		mTopicFrom = topicFrom;
	}

	public void setTopic(String topic) {
		mTopic = topic;
	}

	public void setImgUrl(String imgUrl) {
		mImgUrl = imgUrl;
	}

	public void setAd(boolean ad) {
		mAd = ad;
	}
}
