package hk.vellelio.citycose_dsyhjy.base.impl;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import hk.vellelio.citycose_dsyhjy.R;
import hk.vellelio.citycose_dsyhjy.base.BaseActivity;
import hk.vellelio.citycose_dsyhjy.domain.UserDate;
import hk.vellelio.citycose_dsyhjy.obtaindata.ObtainUserData;
import hk.vellelio.citycose_dsyhjy.utils.PrefUtils;
import hk.vellelio.citycose_dsyhjy.utils.UIUtils;
import hk.vellelio.citycose_dsyhjy.widget.ShowAlertDialog;

public class LogonActivity extends BaseActivity implements View.OnClickListener {

	private TextView mEtAge;
	private Button mBtnMan;
	private Button mBtnWoman;
	private LinearLayout llFlushLogin;
	private Button btnFlushLogin;
	private LinearLayout llLogonContent;
	private UserDate ud;
	private ObtainUserData oud;
	private ShowAlertDialog sad;
	private String uJsid;
	private TextView tvProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_logon);
		mEtAge = (TextView) findViewById(R.id.et_age);
		mBtnMan = (Button) findViewById(R.id.btn_man);
		mBtnWoman = (Button) findViewById(R.id.btn_woman);
		llLogonContent = (LinearLayout) findViewById(R.id.ll_logon_content);
		llFlushLogin = (LinearLayout) findViewById(R.id.ll_flush_login);
		btnFlushLogin = (Button) findViewById(R.id.btn_flush__login);
		if (UIUtils.checkNetworkAvailable(getApplicationContext())) {
			llFlushLogin.setVisibility(View.GONE);
			llLogonContent.setVisibility(View.VISIBLE);
		}
		ud = new UserDate();
		oud = new ObtainUserData(getApplicationContext());
		sad = new ShowAlertDialog();
		uJsid = PrefUtils.getString(getApplicationContext(), "uJsid", "");
		if (TextUtils.isEmpty(uJsid)) {
			fillUserData();
			btnClickListen();
		} else {
			ud.setImei(oud.getIMEI(getApplicationContext()));
			enterHome();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	private void btnClickListen() {
		mBtnMan.setOnClickListener(this);
		mBtnWoman.setOnClickListener(this);
		btnFlushLogin.setOnClickListener(this);
	}

	private void fillUserData() {
		ud.setImei(oud.getIMEI(this));
		ud.setPwd(oud.getPassWord());
		oud.getLocation(getApplicationContext(), ud);
	}

	public void enterHome() {
		Intent intent = new Intent(this, HomeActivity.class);
		intent.putExtra("userdata", ud);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_woman:
				sad.showDialog("1", mEtAge, this, ud);
				break;
			case R.id.btn_man:
				sad.showDialog("0", mEtAge, this, ud);
				break;
			case R.id.btn_flush__login:
				if (UIUtils.checkNetworkAvailable(getApplicationContext())) {
					llFlushLogin.setVisibility(View.GONE);
					llLogonContent.setVisibility(View.VISIBLE);
				} else {
					llFlushLogin.setVisibility(View.VISIBLE);
					llLogonContent.setVisibility(View.GONE);
				}
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		oud.stopLocationClient();
	}

}
