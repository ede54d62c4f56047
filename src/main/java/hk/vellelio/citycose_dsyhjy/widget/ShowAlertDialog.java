/*
 * Asks for a birth date in a dialog. OK computes the age in whole years, shows it in the age
 * field, stores sex and age in the UserDate and calls enterHome; cancel changes nothing.
 */
package hk.vellelio.citycose_dsyhjy.widget;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;

import hk.vellelio.citycose_dsyhjy.R;
import hk.vellelio.citycose_dsyhjy.base.impl.LogonActivity;
import hk.vellelio.citycose_dsyhjy.domain.UserDate;

public class ShowAlertDialog {

	/**
	 * 选择出生日期，算出年龄后进入主页
	 */
	public void showDialog(final String sex, final TextView etAge, final LogonActivity activity, final UserDate ud) {
		View view = View.inflate(activity, R.layout.date_dialog, null);
		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
		new AlertDialog.Builder(activity).setTitle("请选择出生日期").setView(view)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Calendar now = Calendar.getInstance();
						int age = now.get(Calendar.YEAR) - datePicker.getYear();
						// 今年的生日还没到
						if (now.get(Calendar.MONTH) * 100 + now.get(Calendar.DAY_OF_MONTH)
								< datePicker.getMonth() * 100 + datePicker.getDayOfMonth()) {
							age--;
						}
						etAge.setText(String.valueOf(age));
						ud.setSex(sex);
						ud.setAge(String.valueOf(age));
						activity.enterHome();
					}
				}).setNegativeButton("取消", null).show();
	}
}
