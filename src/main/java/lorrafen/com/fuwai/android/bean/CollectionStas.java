/*
 * Wraps one ListStas object that holds four string values: a doc complete rate plus hospital,
 * doctor and artical favourite figures. ListStas is a non-static inner class, so the default field
 * instance is built against this CollectionStas. All four strings start null until set.
 */
package lorrafen.com.fuwai.android.bean;

public class CollectionStas {
	private ListStas mine = new ListStas();

	public ListStas getObject(){
		return mine;
	}
	public void setObject(ListStas ls){
		this.mine = ls;
	}
	
	public class ListStas {
		/**
		 * Stored as a String rather than a number, like the three fields below, so callers parse
		 * any numeric value themselves.
		 */
		private String docCompleteRate;
		private String hospitalFavourite;
		private String doctorFavourite;
		private String articalFavourite;
		
         public String getDocCompleteRate(){
        	 return docCompleteRate;
         }
         public void setDocCompleteRate(String docCompleteRate){
        	this.docCompleteRate = docCompleteRate;
         }
         public String getHospitalFavourite(){
        	 return hospitalFavourite;
         }
         public void setHospitalFavourite(String hospitalFavourite){
        	this.hospitalFavourite = hospitalFavourite;
         }
         public String getDoctorFavourite(){
        	 return doctorFavourite;
         }
         public void setDoctorFavourite(String doctorFavourite){
        	this.doctorFavourite = doctorFavourite;
         }
         public String getArticalFavourite(){
        	 return articalFavourite;
         }
         public void setArticalFavourite(String articalFavourite){
        	this.articalFavourite = articalFavourite;
         }
	}
}
