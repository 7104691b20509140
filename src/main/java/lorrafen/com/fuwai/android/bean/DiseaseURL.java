/*
 * Wraps one DiseaseListL1.DisListL1 in a public field that starts null.
 */
package lorrafen.com.fuwai.android.bean;

/**
 * One disease, parsed from {"disease":{...}}; the screens read the public field.
 */
public class DiseaseURL {
	public DiseaseListL1.DisListL1 disease;
}
