/*
 * Runs a console walk-through of client calls in a fixed order. It registers a sample patient's
 * details, creates a hospital retriever, then fetches top-level diseases, the diseases under one
 * parent, the second-level disease list and one disease's task list, printing fields from each.
 * All steps share one try block, so the first exception skips every later step and only its
 * message is printed.
 */
package lorrafen;

import java.util.ArrayList;

import lorrafen.com.fuwai.android.activity.LogInRegisterActivity;
import lorrafen.com.fuwai.android.activity.RetrieveDisease;
import lorrafen.com.fuwai.android.activity.RetriveHospital;
import lorrafen.com.fuwai.android.bean.Common_Ret_UserDetail;
import lorrafen.com.fuwai.android.bean.DiseaseListL1;
import lorrafen.com.fuwai.android.bean.DiseaseListL2;
import lorrafen.com.fuwai.android.bean.TaskList;

//work for test
public class Test {
	public static void main(String[] args) {
		try{
			//step 3
			LogInRegisterActivity login_system = new LogInRegisterActivity();
			Common_Ret_UserDetail cru = new Common_Ret_UserDetail();
			cru.setAdmitDate("2015-11-09");
			cru.setBirthday("2015-11-17");
			cru.setCellphone("13800000000");
			cru.setDepartmentID("ebbd91f6bdc347b9a43a7efee7e226d9");
			cru.setDiseaseID("0d8c8a18424c459f9e9a21ba9e227717");
			cru.setDoctorID("1c4f7ad647cf4fbd8206fbd9942b08e0");
			cru.setGender("1");
			cru.setHeight("181");
			cru.setHospitalID("0a5c8973af2240d18c8685967b71829f");
			cru.setName("Sample");
			cru.setPatientsID("d4d9d447b0744abf9919efa4e83b3281");
			cru.setSurgeryDate("2015-12-09");
			cru.setSurgeryName("外科手术");
			cru.setWaist("30");
			cru.setWardID("0507d156af9f42f8bc3c60985fb34697");
			cru.setWeight("84");
			// Prints whatever text Common_Ret gives for itself; the fixed IDs and dates above are
			// sent as they are.
			System.out.println(login_system.Register_User_Details(cru));
			
			// Only the constructor runs; the instance is not kept.
			new RetriveHospital();
			
			//step 6 - operation Disease
			RetrieveDisease retriveDis = new RetrieveDisease();
			DiseaseListL1 disl1 = retriveDis.get_Disease_List_l1();
			for(int i=0;i<disl1.getArray().size();i++)
			{
				System.out.println(disl1.getArray().get(i).getName());
				System.out.println(disl1.getArray().get(i).getPicture());
			}
			
			//step 7 - operation DiseaseListByParent
			DiseaseListL1 disl1p = retriveDis.get_Disease_List_By_Parent("75a2ba24455347aa81188ee85cefcdcc");
			for(int i=0;i<disl1p.getArray().size();i++)
			{
				System.out.println(disl1p.getArray().get(i).getName());
				System.out.println(disl1p.getArray().get(i).getPicture());
			}
			
			//step 8 - operation DiseaseListL2 
			ArrayList<DiseaseListL2> dl2 = retriveDis.get_Disease_ListL2_By_Parent();
			for(int i=0;i<dl2.size();i++)
			{
				System.out.println(dl2.get(i).getName());
			}
			
			//step 9 - operation TaskList By Disease
			TaskList taskl = retriveDis.get_Task_List_By_Disease("be7c3e9cd81740028b86f1cb07acc043", "");
			// The task list above was requested with an empty stage string; each task's treattask
			// text is printed.
			for(int i=0;i<taskl.getArray().size();i++)
			{
				System.out.println(taskl.getArray().get(i).getTreattask());
			}
			
		}catch(Exception e)
		{
			// Only the message is shown, and a null message prints as "null".
			System.out.println(e.getMessage());
		}
	}
}
