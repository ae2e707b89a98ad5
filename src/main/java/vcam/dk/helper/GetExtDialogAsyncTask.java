/*
 * Fetches a remote text config on a background thread and parses tagged values out of it. It
 * stores those values in the default SharedPreferences, switches two views on or off on the main
 * thread, and may then show an info or update dialog. doInBackground decides whether to fetch,
 * based on a stored next-check time, a stored version number or the previously stored state.
 * GetInfoToDialog fetches through readInputStreamToString, extracts each value with Find, commits
 * them all and posts the view changes to the main looper. onPostExecute reads the fields filled in
 * on the worker thread to decide whether DialogMessage runs, and All.ExitDialogRunning stays true
 * from onPreExecute until onPostExecute or onCancelled.
 */
package vcam.dk.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import vcam.dk.SvenskaTidningar.R;
import vcam.dk.listview.list.GetList;
import vcam.news.paper.NewsConstans;

/**
 * Takes one String parameter, a key containing the version digits. The background result is always
 * null; every outcome travels through the instance fields and the shared preferences.
 */
public class GetExtDialogAsyncTask extends AsyncTask<String, Void , String> {
	/**
	 * Holds the last fetched body; it is read only by the Find calls inside GetInfoToDialog.
	 */
	private String response = "";
	/**
	 * When true, the fetch happens on every run, whatever the stored check time and version are.
	 */
	private Boolean Debug = false;
	private Context mContext;
	private Activity mActivity;
	/**
	 * Base URL prefix; the key and ".php" are appended to it in doInBackground.
	 */
	private String LinkTXTDialog = "";
	/**
	 * Parsed state; onPostExecute and the dialog buttons act on "on", "slut" and "opdater". It
	 * stays "" when no fetch happened, which shows no dialog.
	 */
	String LinkInfoOnOff = "";
	String LinkInfoTitle = "";
	String LinkInfoMsg = "";
	String LinkInfoButtonOK = "OK";
	String LinkInfoButtonEXIT = "Exit";
	String LinkInfoMarketLink = "";
	/**
	 * Kept as a string and parsed with Integer.parseInt in onPostExecute, so it must hold digits
	 * whenever the state is "on".
	 */
	String LinkInfoNr = "0";
	String LinkInfoadUnitId = "YOUR_AD_UNIT_ID";
	String LinkInfoadUnitId_Start = "YOUR_AD_UNIT_ID_START";
	String LinkInfoadUnitId_Search = "YOUR_AD_UNIT_ID_SEARCH";
	String LinkInfoReklameDragNDropListActivity = "true";
	String LinkInfoReklameBrowserActivity = "false";
	String LinkInfoAdBlockBrowserActivity ="false";
	String LinkInfoReklameBrowserActivityProcess ="false";
	String LinkInfoReloadeAd = "false";
	String LinkInfoReklameDismissTime = "60";
	String LinkInfoReklameBig = "false";
	String LinkInfoadUnitIdBig = "YOUR_AD_UNIT_ID_BIG";
	String FacebookAds = "false";
	String FacebookAdsPlacementID = "";
	String LinkInfoReklameBigBreakeCount = "4";
	String LinkInfoAnalytics = "true";
	/**
	 * Fallback list of Avis entries, each with Nr, Name and Link tags; the same literal is the
	 * Find default used when the response lacks a Papers tag.
	 */
	String Papers = "<Avis><Nr>001</Nr><Name>Affärsvärlden</Name><Link>https://www.affarsvarlden.se/</Link></Avis><Avis><Nr>005</Nr><Name>Samnytt.se</Name><Link>https://samnytt.se/</Link></Avis><Avis><Nr>010</Nr><Name>Aftonbladet</Name><Link>https://www.aftonbladet.se/</Link></Avis><Avis><Nr>015</Nr><Name>Alingsås Tidning</Name><Link>https://www.alingsastidning.se/</Link></Avis><Avis><Nr>020</Nr><Name>Allehanda</Name><Link>https://www.allehanda.se/</Link></Avis><Avis><Nr>025</Nr><Name>Arbetarbladet</Name><Link>https://www.arbetarbladet.se/</Link></Avis><Avis><Nr>030</Nr><Name>Barometern</Name><Link>https://www.barometern.se</Link></Avis><Avis><Nr>035</Nr><Name>Blekinge Läns Tidning</Name><Link>https://www.bltsydostran.se/</Link></Avis><Avis><Nr>040</Nr><Name>Borås Tidning</Name><Link>https://www.bt.se</Link></Avis><Avis><Nr>045</Nr><Name>Sydsvenskan</Name><Link>https://www.sydsvenskan.se/</Link></Avis><Avis><Nr>050</Nr><Name>Computer Sweden</Name><Link>https://computersweden.idg.se/</Link></Avis><Avis><Nr>055</Nr><Name>Dagen.se</Name><Link>https://www.dagen.se</Link></Avis><Avis><Nr>060</Nr><Name>Dagens Industri</Name><Link>https://www.di.se/</Link></Avis><Avis><Nr>065</Nr><Name>Dagens Media</Name><Link>https://www.dagensmedia.se/</Link></Avis><Avis><Nr>070</Nr><Name>Dagens Nyheter</Name><Link>https://www.dn.se/</Link></Avis><Avis><Nr>075</Nr><Name>Dala-demokraten</Name><Link>https://www.dalademokraten.se</Link></Avis><Avis><Nr>080</Nr><Name>Di.se</Name><Link>https://www.di.se</Link></Avis><Avis><Nr>085</Nr><Name>Dina Pengar</Name><Link>https://www.expressen.se/dinapengar/</Link></Avis><Avis><Nr>090</Nr><Name>Dt.se</Name><Link>https://www.dt.se</Link></Avis><Avis><Nr>095</Nr><Name>Ekuriren.se</Name><Link>https://www.ekuriren.se/</Link></Avis><Avis><Nr>100</Nr><Name>Expressen</Name><Link>https://www.expressen.se/</Link></Avis><Avis><Nr>105</Nr><Name>Friatider</Name><Link>https://www.friatider.se</Link></Avis><Avis><Nr>110</Nr><Name>Folkbladet</Name><Link>https://www.folkbladet.se</Link></Avis><Avis><Nr>115</Nr><Name>GD.se</Name><Link>https://www.gd.se</Link></Avis><Avis><Nr>120</Nr><Name>Google News</Name><Link>https://news.google.se</Link></Avis><Avis><Nr>125</Nr><Name>GP.se</Name><Link>https://www.gp.se/</Link></Avis><Avis><Nr>130</Nr><Name>HD.se</Name><Link>https://www.hd.se/</Link></Avis><Avis><Nr>135</Nr><Name>IDG.se</Name><Link>https://www.idg.se/</Link></Avis><Avis><Nr>140</Nr><Name>Jnytt</Name><Link>https://www.jnytt.se/</Link></Avis><Avis><Nr>145</Nr><Name>Kvällsposten</Name><Link>https://www.expressen.se/kvallsposten/</Link></Avis><Avis><Nr>150</Nr><Name>Kristianstadsbladet</Name><Link>https://www.kristianstadsbladet.se</Link></Avis><Avis><Nr>155</Nr><Name>Lerums Tidning</Name><Link>https://www.lerumstidning.se</Link></Avis><Avis><Nr>160</Nr><Name>The Local</Name><Link>https://www.thelocal.se/</Link></Avis><Avis><Nr>165</Nr><Name>Metro</Name><Link>https://www.metro.se/</Link></Avis><Avis><Nr>170</Nr><Name>Mobil.se</Name><Link>https://www.mobil.se</Link></Avis><Avis><Nr>175</Nr><Name>NA.se</Name><Link>https://www.na.se</Link></Avis><Avis><Nr>180</Nr><Name>Norran</Name><Link>https://www.norran.se/</Link></Avis><Avis><Nr>185</Nr><Name>Norrköpings Tidningar</Name><Link>https://www.nt.se</Link></Avis><Avis><Nr>190</Nr><Name>NSD.se</Name><Link>https://www.nsd.se</Link></Avis><Avis><Nr>195</Nr><Name>NWT.se</Name><Link>https://nwt.se/</Link></Avis><Avis><Nr>200</Nr><Name>OP.se</Name><Link>https://www.op.se</Link></Avis><Avis><Nr>205</Nr><Name>Corren.se</Name><Link>https://www.corren.se</Link></Avis><Avis><Nr>210</Nr><Name>Partille Tidning</Name><Link>https://www.partilletidning.se/</Link></Avis><Avis><Nr>215</Nr><Name>Piteå-Tidningen</Name><Link>https://www.pt.se</Link></Avis><Avis><Nr>220</Nr><Name>Skånska Dagbladet</Name><Link>https://www.skd.se/</Link></Avis><Avis><Nr>225</Nr><Name>Sundsvalls Tidning</Name><Link>https://www.st.nu</Link></Avis><Avis><Nr>230</Nr><Name>Svenska Dagbladet</Name><Link>https://www.svd.se/</Link></Avis><Avis><Nr>235</Nr><Name>SvD Näringsliv</Name><Link>https://www.svd.se/naringsliv</Link></Avis><Avis><Nr>240</Nr><Name>SVT.se</Name><Link>https://www.svt.se/</Link></Avis><Avis><Nr>245</Nr><Name>Trelleborgs Allehand</Name><Link>https://www.trelleborgsallehanda.se</Link></Avis><Avis><Nr>250</Nr><Name>UNT.se</Name><Link>https://www.unt.se</Link></Avis><Avis><Nr>255</Nr><Name>Västerbottens-Kuriren</Name><Link>https://www.vk.se</Link></Avis><Avis><Nr>260</Nr><Name>Västerviks-Tidningen</Name><Link>https://www.vt.se</Link></Avis><Avis><Nr>265</Nr><Name>VLT.se</Name><Link>https://www.vlt.se</Link></Avis>";
	String Raltatia = "false";
	String Obrazo = "false";
	String NewListView = "true";
	String ShowPhoneNumber = "false";
	/**
	 * These initial values only survive when no fetch succeeds; a successful parse replaces every
	 * one of them, for example with "true" for ShowAvisListe when its tag is absent.
	 */
	String ShowAvisListe = "false";
	/**
	 * The preferences and the editor are shared by the worker thread (doInBackground) and the
	 * main-thread Runnable posted from GetInfoToDialog.
	 */
	SharedPreferences preferences;
	SharedPreferences.Editor editor;


	/**
	 * context must be an Activity: the dialog listeners cast it to Activity to finish it in the
	 * "slut" state.
	 */
	public GetExtDialogAsyncTask(Context context, Activity activity) {
		mContext = context;
		mActivity = activity;
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		editor = preferences.edit();
		LinkTXTDialog = NewsConstans.Txt_LinkTXTDialog;
	}	
	
	@Override
	protected void onPreExecute() {
		// Runs on the UI thread before doInBackground starts, so the flag is already set while the
		// fetch is in progress.
		All.ExitDialogRunning = true;
	}

	@Override
	protected String doInBackground(String... arg0) {

		// Requires at least one argument. Non-digits are stripped before parsing, so "v1.2.3"
		// becomes 123, while a key with no digits makes parseInt("") throw.
		String Key = arg0[0];
		int Key_InInt = Integer.parseInt(Key.replaceAll("[\\D]", ""));
		// The key is used unmodified here, e.g. prefix + "v123" + ".php".
		String configUrl = LinkTXTDialog + Key + ".php";

		// LastCheck holds a future time (fetch time plus 12 hours), so this comparison turns true
		// once that time has passed; its default of 0 makes the first run fetch.
		Long now = System.currentTimeMillis();

		// Fetch when debugging, when the check time has expired, when the key's number exceeds the
		// stored one (e.g. stored 122 and key 123), or when the last stored state was one that
		// requires a dialog.
		if ( Debug || now > preferences.getLong("LastCheck", 0) || (preferences.getInt("OldApp_version", 0) < Key_InInt)
				|| (preferences.getString("LinkInfo", "").equals("on") || preferences.getString("LinkInfo", "").equals("slut") || preferences.getString("LinkInfo", "").equals("opdater"))
				) {
			// The version is saved before the fetch, so a failed fetch does not retrigger the
			// version condition. LastCheck is not advanced on failure, though, so the next run
			// retries anyway.
			editor.putInt("OldApp_version", Key_InInt);
			editor.commit();
			GetInfoToDialog(mContext, configUrl);
		}

		// onPostExecute ignores this value and reads the fields instead.
		return null; 

	}

	@Override
	protected void onCancelled() {
		// Clears the flag when the task is cancelled, since onPostExecute will not run.
		All.ExitDialogRunning = false;
	}

	@Override
	protected void onPostExecute(String value) {
		// An "on" message is shown only when its number is higher than the stored one. Stored "3"
		// and fetched "4" shows it, and pressing OK stores "4" so it is not shown again. The
		// "slut" and "opdater" checks use contains and need a non-empty link, and they show the
		// dialog on every fetch.
		if ((LinkInfoOnOff.equals("on") && (Integer.parseInt(LinkInfoNr) > Integer.parseInt(preferences.getString("LinkInfoNr","0"))))
				|| (LinkInfoOnOff.contains("slut") && LinkInfoMarketLink.equals("") != true)
				|| (LinkInfoOnOff.contains("opdater") && LinkInfoMarketLink.equals("") != true)
				) {
			DialogMessage(mContext, LinkInfoTitle, LinkInfoMsg, LinkInfoButtonOK, LinkInfoButtonEXIT, LinkInfoMarketLink);
		}

		// Cleared right after show(); the dialog itself does not block, so the flag does not track
		// whether it is still open.
		All.ExitDialogRunning = false;
	}

	/**
	 * Runs on the worker thread. The returned state is ignored by doInBackground.
	 */
	public String GetInfoToDialog(Context context, String pathHjeml) {

		String getInput = readInputStreamToString(pathHjeml);
		// null marks a failed fetch; the method then returns before storing anything or posting
		// the view changes, so the earlier preferences stay in force.
		if (getInput == null) {
			return LinkInfoOnOff;
		}


		// The remaining Find calls read this field, which holds the same text as getInput.
		response = getInput;

		if(getInput != null) {
			// readInputStreamToString returns null on failure, handled above. With an empty response
			// every Find returns its default, so the state becomes "off". Those defaults are then
			// stored below in place of the previous values.
			LinkInfoOnOff = Find(getInput, "<LinkInfoOnOff>","<end>","off");
			LinkInfoTitle = Find(response, "<LinkInfoTitle>", "<end>", "");
			LinkInfoMsg = Find(response, "<LinkInfoMsg>", "<end>", "");
			LinkInfoButtonOK = Find(response, "<LinkInfoButtonOK>" , "<end>" , "OK");
			LinkInfoButtonEXIT = Find(response, "<LinkInfoButtonEXIT>" , "<end>" , "OK");
			LinkInfoMarketLink = Find(response, "<LinkInfoMarketLink>", "<end>", "");
			LinkInfoNr = Find(response, "<LinkInfoNr>" , "<end>" , "");
			LinkInfoadUnitId = Find(response, "<LinkInfoadUnitId>" , "<end>" , "YOUR_AD_UNIT_ID");
			LinkInfoReklameDragNDropListActivity = Find(response, "<LinkInfoReklameDragNDropListActivity>" , "<end>" , "");
			LinkInfoReklameBrowserActivity = Find(response, "<LinkInfoReklameBrowserActivity>" , "<end>" , "");
			LinkInfoReklameBrowserActivityProcess = Find(response, "<LinkInfoReklameBrowserActivityProcess>" , "<end>" , "");
			LinkInfoAdBlockBrowserActivity = Find(response, "<LinkInfoAdBlockBrowserActivity>" , "<end>" , "");
			LinkInfoReloadeAd = Find(response, "<LinkInfoReloadeAd>" , "<end>" , "");
			LinkInfoReklameDismissTime = Find(response, "<LinkInfoReklameDismissTime>" , "<end>" , "60");
			// A missing tag yields "true" here, although the field starts as "false".
			LinkInfoReklameBig = Find(response,"<LinkInfoReklameBig>","<end>","true");
			LinkInfoadUnitIdBig = Find(response, "<LinkInfoadUnitIdBig>" , "<end>" , "YOUR_AD_UNIT_ID_BIG");
			LinkInfoReklameBigBreakeCount = Find(response, "<LinkInfoReklameBigBreakeCount>" , "<end>" , "4");
			LinkInfoAnalytics = Find(response, "<LinkInfoAnalytics>" , "<end>" , "true");
			FacebookAds = Find(response, "<FacebookAds>" , "<end>" , "false");
			FacebookAdsPlacementID = Find(response, "<FacebookAdsPlacementID>" , "<end>" , "false");
			Raltatia =  Find(response, "<Raltatia>" , "<end>" , "false");
			Obrazo =  Find(response, "<Obrazo>" , "<end>" , "false");
			Papers = Find(response, "<Papers>" , "<end>" , "<Avis><Nr>001</Nr><Name>Affärsvärlden</Name><Link>https://www.affarsvarlden.se/</Link></Avis><Avis><Nr>005</Nr><Name>Samnytt.se</Name><Link>https://samnytt.se/</Link></Avis><Avis><Nr>010</Nr><Name>Aftonbladet</Name><Link>https://www.aftonbladet.se/</Link></Avis><Avis><Nr>015</Nr><Name>Alingsås Tidning</Name><Link>https://www.alingsastidning.se/</Link></Avis><Avis><Nr>020</Nr><Name>Allehanda</Name><Link>https://www.allehanda.se/</Link></Avis><Avis><Nr>025</Nr><Name>Arbetarbladet</Name><Link>https://www.arbetarbladet.se/</Link></Avis><Avis><Nr>030</Nr><Name>Barometern</Name><Link>https://www.barometern.se</Link></Avis><Avis><Nr>035</Nr><Name>Blekinge Läns Tidning</Name><Link>https://www.bltsydostran.se/</Link></Avis><Avis><Nr>040</Nr><Name>Borås Tidning</Name><Link>https://www.bt.se</Link></Avis><Avis><Nr>045</Nr><Name>Sydsvenskan</Name><Link>https://www.sydsvenskan.se/</Link></Avis><Avis><Nr>050</Nr><Name>Computer Sweden</Name><Link>https://computersweden.idg.se/</Link></Avis><Avis><Nr>055</Nr><Name>Dagen.se</Name><Link>https://www.dagen.se</Link></Avis><Avis><Nr>060</Nr><Name>Dagens Industri</Name><Link>https://www.di.se/</Link></Avis><Avis><Nr>065</Nr><Name>Dagens Media</Name><Link>https://www.dagensmedia.se/</Link></Avis><Avis><Nr>070</Nr><Name>Dagens Nyheter</Name><Link>https://www.dn.se/</Link></Avis><Avis><Nr>075</Nr><Name>Dala-demokraten</Name><Link>https://www.dalademokraten.se</Link></Avis><Avis><Nr>080</Nr><Name>Di.se</Name><Link>https://www.di.se</Link></Avis><Avis><Nr>085</Nr><Name>Dina Pengar</Name><Link>https://www.expressen.se/dinapengar/</Link></Avis><Avis><Nr>090</Nr><Name>Dt.se</Name><Link>https://www.dt.se</Link></Avis><Avis><Nr>095</Nr><Name>Ekuriren.se</Name><Link>https://www.ekuriren.se/</Link></Avis><Avis><Nr>100</Nr><Name>Expressen</Name><Link>https://www.expressen.se/</Link></Avis><Avis><Nr>105</Nr><Name>Friatider</Name><Link>https://www.friatider.se</Link></Avis><Avis><Nr>110</Nr><Name>Folkbladet</Name><Link>https://www.folkbladet.se</Link></Avis><Avis><Nr>115</Nr><Name>GD.se</Name><Link>https://www.gd.se</Link></Avis><Avis><Nr>120</Nr><Name>Google News</Name><Link>https://news.google.se</Link></Avis><Avis><Nr>125</Nr><Name>GP.se</Name><Link>https://www.gp.se/</Link></Avis><Avis><Nr>130</Nr><Name>HD.se</Name><Link>https://www.hd.se/</Link></Avis><Avis><Nr>135</Nr><Name>IDG.se</Name><Link>https://www.idg.se/</Link></Avis><Avis><Nr>140</Nr><Name>Jnytt</Name><Link>https://www.jnytt.se/</Link></Avis><Avis><Nr>145</Nr><Name>Kvällsposten</Name><Link>https://www.expressen.se/kvallsposten/</Link></Avis><Avis><Nr>150</Nr><Name>Kristianstadsbladet</Name><Link>https://www.kristianstadsbladet.se</Link></Avis><Avis><Nr>155</Nr><Name>Lerums Tidning</Name><Link>https://www.lerumstidning.se</Link></Avis><Avis><Nr>160</Nr><Name>The Local</Name><Link>https://www.thelocal.se/</Link></Avis><Avis><Nr>165</Nr><Name>Metro</Name><Link>https://www.metro.se/</Link></Avis><Avis><Nr>170</Nr><Name>Mobil.se</Name><Link>https://www.mobil.se</Link></Avis><Avis><Nr>175</Nr><Name>NA.se</Name><Link>https://www.na.se</Link></Avis><Avis><Nr>180</Nr><Name>Norran</Name><Link>https://www.norran.se/</Link></Avis><Avis><Nr>185</Nr><Name>Norrköpings Tidningar</Name><Link>https://www.nt.se</Link></Avis><Avis><Nr>190</Nr><Name>NSD.se</Name><Link>https://www.nsd.se</Link></Avis><Avis><Nr>195</Nr><Name>NWT.se</Name><Link>https://nwt.se/</Link></Avis><Avis><Nr>200</Nr><Name>OP.se</Name><Link>https://www.op.se</Link></Avis><Avis><Nr>205</Nr><Name>Corren.se</Name><Link>https://www.corren.se</Link></Avis><Avis><Nr>210</Nr><Name>Partille Tidning</Name><Link>https://www.partilletidning.se/</Link></Avis><Avis><Nr>215</Nr><Name>Piteå-Tidningen</Name><Link>https://www.pt.se</Link></Avis><Avis><Nr>220</Nr><Name>Skånska Dagbladet</Name><Link>https://www.skd.se/</Link></Avis><Avis><Nr>225</Nr><Name>Sundsvalls Tidning</Name><Link>https://www.st.nu</Link></Avis><Avis><Nr>230</Nr><Name>Svenska Dagbladet</Name><Link>https://www.svd.se/</Link></Avis><Avis><Nr>235</Nr><Name>SvD Näringsliv</Name><Link>https://www.svd.se/naringsliv</Link></Avis><Avis><Nr>240</Nr><Name>SVT.se</Name><Link>https://www.svt.se/</Link></Avis><Avis><Nr>245</Nr><Name>Trelleborgs Allehand</Name><Link>https://www.trelleborgsallehanda.se</Link></Avis><Avis><Nr>250</Nr><Name>UNT.se</Name><Link>https://www.unt.se</Link></Avis><Avis><Nr>255</Nr><Name>Västerbottens-Kuriren</Name><Link>https://www.vk.se</Link></Avis><Avis><Nr>260</Nr><Name>Västerviks-Tidningen</Name><Link>https://www.vt.se</Link></Avis><Avis><Nr>265</Nr><Name>VLT.se</Name><Link>https://www.vlt.se</Link></Avis>");
			NewListView  = Find(response, "<NewListView>" , "<end>" , "true");
			LinkInfoadUnitId_Start = Find(response, "<LinkInfoadUnitId_Start>" , "<end>" , "YOUR_AD_UNIT_ID_START");
			LinkInfoadUnitId_Search = Find(response, "<LinkInfoadUnitId_Search>" , "<end>" , "YOUR_AD_UNIT_ID_SEARCH");
			ShowPhoneNumber  = Find(response, "<ShowPhoneNumber>" , "<end>" , "false");
			ShowAvisListe  = Find(response, "<ShowAvisListe>" , "<end>" , "true");


		}

		// Every value is written even when it is only a default, so the stored config always
		// mirrors the last successful fetch.
		SharedPreferences.Editor editor = preferences.edit();
		// Stored under "LinkInfo", the key doInBackground reads back. LinkInfoNr and the button
		// labels are not saved in this block; LinkInfoNr is stored only by the dialog's OK button.
		editor.putString("LinkInfo", LinkInfoOnOff);
		editor.putString("LinkInfoTitle", LinkInfoTitle);
		editor.putString("LinkInfoMsg", LinkInfoMsg);
		editor.putString("LinkInfoMarketLink", LinkInfoMarketLink);
		editor.putString("LinkInfoadUnitId", LinkInfoadUnitId);
		editor.putString("LinkInfoReklameDragNDropListActivity", LinkInfoReklameDragNDropListActivity);
		editor.putString("LinkInfoReklameBrowserActivity", LinkInfoReklameBrowserActivity);
		editor.putString("LinkInfoReklameBrowserActivityProcess", LinkInfoReklameBrowserActivityProcess);
		editor.putString("LinkInfoAdBlockBrowserActivity", LinkInfoAdBlockBrowserActivity);
		editor.putString("LinkInfoReloadeAd", LinkInfoReloadeAd);
		editor.putString("LinkInfoReklameDismissTime", LinkInfoReklameDismissTime);
		editor.putString("LinkInfoReklameBig", LinkInfoReklameBig);
		editor.putString("LinkInfoadUnitIdBig", LinkInfoadUnitIdBig);
		editor.putString("LinkInfoReklameBigBreakeCount", LinkInfoReklameBigBreakeCount);
		editor.putString("LinkInfoAnalytics", LinkInfoAnalytics);
		editor.putString("Papers", Papers);
		editor.putString("FacebookAds", FacebookAds);
		editor.putString("FacebookAdsPlacementID", FacebookAdsPlacementID);
		editor.putString("Raltatia", Raltatia);
		editor.putString("Obrazo", Obrazo);
		editor.putString("NewListView", NewListView);
		editor.putString("LinkInfoadUnitId_Start", LinkInfoadUnitId_Start);
		editor.putString("LinkInfoadUnitId_Search", LinkInfoadUnitId_Search);
		editor.putString("ShowPhoneNumber", ShowPhoneNumber);
		editor.putString("ShowAvisListe", ShowAvisListe);
		// 1000 * 60 * 60 * 12 = 43,200,000 ms, which is 12 hours and fits in an int before the
		// addition to the long timestamp.
		editor.putLong("LastCheck", (long) (System.currentTimeMillis() + ((1000 * 60 * 60)*12)));
		// commit writes synchronously, which is acceptable here because this runs off the main
		// thread.
		editor.commit();

		// View visibility may only be changed on the main thread, so the work is posted to a
		// Handler bound to the main looper.
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The activity's current layout must contain Rcontact and
				// LinearLayout_ListView_FullList, or these lookups return null.
				RelativeLayout R_contact = mActivity.findViewById(R.id.Rcontact);
				if (ShowPhoneNumber.equals("true")) {
					R_contact.setVisibility(View.VISIBLE);
				} else {
					R_contact.setVisibility(View.GONE); }

				LinearLayout LinearLayout_FullList = mActivity.findViewById(R.id.LinearLayout_ListView_FullList);
				// "true" shows the list. Any other value hides it if AskToSelectBrowser (default
				// true) or KeepListGone is set, and KeepListGone is then latched true, so the list
				// stays hidden on later runs until a "true" arrives. Otherwise the visibility is
				// left as it was.
				if (ShowAvisListe.equals("true")) {
					LinearLayout_FullList.setVisibility(View.VISIBLE);
				} else if (preferences.getBoolean("AskToSelectBrowser", true) || preferences.getBoolean("KeepListGone",false)) {
					LinearLayout_FullList.setVisibility(View.GONE);
					// Reuses the editor created in the constructor, now on the main thread.
					editor.putBoolean("KeepListGone",true);
					editor.commit();
				}
				// "false_Force" hides the list regardless of either preference.
				if (ShowAvisListe.equals("false_Force")) {
					LinearLayout_FullList.setVisibility(View.GONE);
				}
				// Runs after the Papers value has been committed, so it receives preferences that
				// already hold the new list.
				GetList.UpdatePapers(mContext, mActivity , preferences);
			}
		});  // end post

		return LinkInfoOnOff;
	}

	/**
	 * Returns the trimmed text between the first start tag and the next end tag, e.g. Find("<A> x
	 * <end><B>y", "<A>", "<end>", "d") gives "x". With no start tag it returns the default. If end
	 * is missing, the second substring throws and the untrimmed remainder after the start tag is
	 * returned instead of the default. text must not be null.
	 */
	public static String Find(String text, String start, String end, String Default) {

		String value = Default;
		if (text.contains(start)) {
			try {
				value = text.substring(text.indexOf(start) + start.length());
				value = value.substring(0, value.indexOf(end)).trim();
			} catch (Exception e) {}
		} 
		return value;
	}

	/**
	 * The parameters shadow the fields of the same names, but LinkInfoNr and LinkInfoOnOff inside
	 * the listeners refer to the fields.
	 */
	private void DialogMessage(Context mContext, String LinkTitle, String LinkInfoMsg , String LinkInfoButtonOK ,String LinkInfoButtonEXIT , final String MarketLink)  {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
		String Msg;
		String MarketLink_Intern;
		alertDialogBuilder.setIcon(android.R.drawable.ic_menu_info_details);
		// Not cancelable, so back or outside taps cannot dismiss it; one of the two buttons must
		// be pressed.
		alertDialogBuilder.setCancelable(false);
		// The literal "NoTitle" suppresses the title bar text.
		if (LinkTitle.equals("NoTitle") !=true)
			alertDialogBuilder.setTitle(LinkTitle);
		Msg = LinkInfoMsg;
		MarketLink_Intern = MarketLink;


		// Messages containing "<html>" are rendered in a WebView wrapped in a scrollable layout.
		// Any other message goes through Html.fromHtml, which handles only simple markup.
		if (Msg.contains("<html>")) {
			WebView webView = new WebView(mContext);
			webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			// The asset base URL lets relative references in the HTML resolve to files in the
			// app's assets.
			webView.loadDataWithBaseURL("file:///android_asset/" , Msg, "text/html", "utf-8", null );

			ScrollView scrollView = new ScrollView(mContext);
			scrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			scrollView.setFillViewport(true);
			scrollView.setVerticalScrollBarEnabled(true);

			LinearLayout linearLayout = new LinearLayout(mContext);
			linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			// ARGB colour: fully opaque light grey behind the WebView.
			linearLayout.setBackgroundColor(Color.parseColor("#fff3f3f3"));
			linearLayout.addView(webView);

			scrollView.addView(linearLayout);
			alertDialogBuilder.setView(scrollView);

		} else {
			alertDialogBuilder.setMessage(Html.fromHtml(Msg));}


		alertDialogBuilder
				.setPositiveButton(LinkInfoButtonOK,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog ,int id) {

						SharedPreferences.Editor editor = preferences.edit();
						// Storing the number here is what stops onPostExecute from showing the
						// same "on" message again.
						editor.putString("LinkInfoNr",LinkInfoNr);
						editor.commit();
						// With an empty link, OK only dismisses the dialog.
						if (MarketLink_Intern.equals("") != true) {
							Uri uri = Uri.parse(MarketLink_Intern);
							Intent ULintent  = new Intent(Intent.ACTION_VIEW, uri);

							// NEW_TASK starts the viewer in its own task, and NO_HISTORY keeps it
							// out of the back stack once the user leaves it.
							ULintent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

							try {
								mContext.startActivity(ULintent);
							} catch (ActivityNotFoundException anfe) {
								// A toast replaces a crash when no installed app can handle the
								// URI.
								Toast.makeText(mContext,"Error Launch Google Play",Toast.LENGTH_LONG).show();
							}
							// In the "slut" state the activity closes after the link is opened;
							// this branch is reached only when the link is non-empty.
							if (LinkInfoOnOff.equals("slut"))
								((Activity) mContext).finish();
						}
						dialog.cancel();
					}
				})
				.setNegativeButton(LinkInfoButtonEXIT,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								// Exit always dismisses. In the "slut" state it also finishes the
								// activity, link or not, while "opdater" only dismisses.
								dialog.cancel();
								if (LinkInfoOnOff.equals("slut"))
									((Activity) mContext).finish();
							}
						});
		// Called from onPostExecute, so the dialog is created and shown on the UI thread.
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();		
	}

	/**
	 * Uses Float.parseFloat, so "2.5" and "NaN" also return true; only strings that fail float
	 * parsing return false.
	 */
	public boolean isIntNumber(String num){
		try{
			Float.parseFloat(num);
		} catch (NumberFormatException nfe){
			return false;
		}
		return true;
	}

	/**
	 * Reads the whole response with the platform default charset and joins lines with no
	 * separators, so the config tags must not rely on line breaks. Any exception yields null. Only a
	 * 15-second read timeout is set, with no connect timeout.
	 */
	private String readInputStreamToString(String urlPath) {
		InputStream inputStream = null;
		StringBuffer stringStringBuffer = new StringBuffer();
		String result = "";

		try {
			URL url = new URL(urlPath);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			// The stream is opened only after connect() succeeds; any failure up to the end of the
			// read lands in the catch below.
			connection.setReadTimeout(15000);
			connection.connect();

			// HttpURLConnection throws an IOException from getInputStream for error statuses such
			// as 404, which ends up as a null result.
			inputStream = new BufferedInputStream(connection.getInputStream());

			BufferedReader reader = new BufferedReader(
					new InputStreamReader(inputStream)
			);

			String line = "";

			// readLine drops the line terminators, so a tag split across lines arrives joined
			// without any separator.
			while( (line = reader.readLine() ) != null) {
				stringStringBuffer.append(line);
			}

			result = stringStringBuffer.toString();

		} catch (Exception e) {

			// null is the failure signal that GetInfoToDialog checks before parsing.
			result = null;

		} finally {
			// Closing the buffered stream also closes the connection's stream beneath it; a close
			// failure is ignored so the result still returns.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
		}

		return result;
	}

}
