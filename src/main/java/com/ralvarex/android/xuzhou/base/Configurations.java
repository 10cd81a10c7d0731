/*
 * Loads the service URLs from the bundled config.properties asset into public static fields. Each
 * field stays null until loadConfigs runs, and it is also null when its key is missing from the
 * file.
 */
package com.ralvarex.android.xuzhou.base;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class Configurations {

	public static String loginUrl;
	public static String bindUrl;
	public static String hrssywUrl;
	public static String hrssnewsUrl;
	public static String codeUrl;
	public static String createUrl;
//预约挂号
	public static String huoquyishengUrl;
	public static String huoquyiyuanUrl;
	public static String huoqukeshiUrl;
	public static String huoquguahaoUrl;
	/**
	 * The last four keys end in an uppercase "URL", unlike their field names. If the asset cannot
	 * be opened or read, every field keeps its earlier value and the stack trace is printed. The
	 * stream is closed in finally whether or not loading succeeded.
	 */
	public static void loadConfigs(Context context) {
		Properties props = new Properties();
		InputStream in = null;
		try {
			in = context.getAssets().open("config.properties");
			props.load(in);
			loginUrl = props.getProperty("loginUrl");
			bindUrl = props.getProperty("bindUrl");
			hrssywUrl= props.getProperty("hrssywUrl");
			hrssnewsUrl= props.getProperty("hrssnewsUrl");
			codeUrl= props.getProperty("codeUrl");
			createUrl=props.getProperty("createUrl");
			huoquyishengUrl=props.getProperty("huoquyishengURL");
			huoquyiyuanUrl=props.getProperty("huoquyiyuanURL");
			huoqukeshiUrl=props.getProperty("huoqukeshiURL");
			huoquguahaoUrl=props.getProperty("huoquguahaoURL");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
