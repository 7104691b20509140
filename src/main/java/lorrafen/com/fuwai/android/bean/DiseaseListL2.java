/*
 * One name with a getter; DiseaseListL1L2.DisListL2 extends it to add id and summary.
 */
package lorrafen.com.fuwai.android.bean;

/**
 * A level-two disease, as OperationDisease lists them for every group of the two-level list.
 */
public class DiseaseListL2 {
	private String name;

	public String getName(){
		return name;
	}
}
