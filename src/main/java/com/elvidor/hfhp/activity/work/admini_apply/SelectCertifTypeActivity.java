package com.elvidor.hfhp.activity.work.admini_apply;

/**选择证件类型: the seal-type list with the certificate types.*/
public class SelectCertifTypeActivity extends SelectAkikoTypeActivity {

	{
		key = new String[]{"1", "2", "3", "4"};
		val = new String[]{"营业执照", "税务登记证", "组织机构代码证", "法人身份证"};
		title = "证件类型";
	}
}
