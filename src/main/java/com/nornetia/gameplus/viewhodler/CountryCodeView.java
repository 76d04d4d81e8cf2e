/*
 * Shows the page of the login dialog that fetches the country code list and lists it as "name
 * code" rows. On a tap, it stores the chosen code in the static countryCode and returns to the
 * password page. The static fields outlive the page, so InputPhoneView reads the choice later.
 * Until a choice is made, it falls back to tempCountryCode. The spinner covers the fetch and is
 * hidden as soon as the callback runs.
 */
package com.nornetia.gameplus.viewhodler;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.callback.LoginCallback;
import com.nornetia.gameplus.callback.my_getCountryCodesCallback;
import com.nornetia.gameplus.util.ResourceUtil;
import com.nornetia.gameplus.util.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 选择国家代码
 */
public class CountryCodeView extends ViewHodler {
	public static String countryCode;
	public static String tempCountryCode = "+86";

	public CountryCodeView(Activity act, GLoginDialog dialog, LoginCallback logincallback) {
		super(act, ResourceUtil.getLayoutId(act, "gl_login_countrycode"), logincallback, dialog);
	}

	@Override
	public void initDataAndSetLiscener() {
		mydialog.findViewById(ResourceUtil.getId(myact, "gl_btn_close")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				gobackView();
			}
		});
		final ListView list = (ListView) mydialog.findViewById(ResourceUtil.getId(myact, "gl_list_countrycode"));
		// codes and names are filled in the same order, so a list position indexes both; the click
		// listener reads codes by that position.
		final List<String> codes = new ArrayList<String>();
		final List<String> names = new ArrayList<String>();
		mydialog.sendMessage(GamePlus.SHOW_PROGRESS);
		GamePlus.my_getCountryCodes(myact, new my_getCountryCodesCallback() {
			public void callback(Map<?, ?> map) {
				mydialog.sendMessage(GamePlus.REMOVE_PROGRESS);
				try {
					// data must be a JSON array of objects with code and name. A null map, bad
					// JSON or a missing key all end in the catch, which toasts the server message
					// or the timeout text and leaves the list empty.
					JSONArray array = new JSONArray((String) map.get("data"));
					for (int i = 0; i < array.length(); i++) {
						JSONObject item = array.getJSONObject(i);
						codes.add(item.getString("code"));
						names.add(item.getString("name") + " " + item.getString("code"));
					}
				} catch (Exception e) {
					ToastUtil.showMessage(myact, messageOf(map));
					return;
				}
				list.setAdapter(new ArrayAdapter<String>(myact, android.R.layout.simple_list_item_1, names));
			}
		});
		// The listener is attached before the data arrives; it can fire only once the adapter has
		// rows.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				countryCode = codes.get(position);
				// Goes to the password page even when the dialog opened on another page.
				switchViews("VIEW_TAG_INPUT_PASSWORD");
			}
		});
	}
}
