/*
 * Shows a web page as a popup, driven by a JSON string passed in the launching intent. onCreate
 * parses the JSON, builds a root layout holding a WebView and loads the page named by the JSON's
 * "url" field. When that page finishes loading, PopupWebViewClient hands the whole JSON back to
 * the page by calling its parseMessage function. A link with the custom scheme prefix closes the
 * activity instead of loading. Failures in each step are caught and ignored rather than reported.
 */
package com.tendcloud.tenddata;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import org.json.JSONObject;

public class AlertActivity extends Activity
{
	public static final String popupKey="popup";
	public static final String isInAppKey="isinapp";
	public static final String showDurationKey="showduration";
	
	/**
	 * Parsed payload, kept so that onPageFinished can pass it to the page once it has loaded.
	 */
	private JSONObject popupData=null;
	private long startTime;
	private boolean inApp=false;
	private WebView webView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		if(getIntent()!=null)
		{
			String adJsonString=getIntent().getExtras().getString(popupKey);
			inApp=getIntent().getExtras().getBoolean(isInAppKey);
			
			// A null or empty payload skips everything below, so no content view is set.
			if(adJsonString!=null && adJsonString.equals("")==false)
			{
				try 
				{
					popupData=new JSONObject(adJsonString);
					startTime=System.currentTimeMillis();
					
					RelativeLayout ll_content = createContentLayout();	
					// A null layout means the root layout could not be built, and the activity
					// then closes.
					if (ll_content != null) 
					{
						setContentView(ll_content);		
						// getString throws JSONException when "url" is missing; the catch below
						// swallows it, so no page loads.
						String htmlUrlString=popupData.getString("url");
						loadPage(htmlUrlString);
					}
					else
						finish();
				}
				catch (Throwable e) {}
			}
		}
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
	}

	
	private void handleScheme(String urlString)
	{
	}

	@SuppressLint("JavascriptInterface")
	private void loadPage(String htmlUrlString) 
	{
		try {
			WebSettings settings = webView.getSettings();
			settings.setJavaScriptEnabled(true);
			settings.setDefaultTextEncodingName("utf-8");
			// Uses a cached copy of the page when one exists, and the network otherwise.
			settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			
			webView.setBackgroundColor(0);
			
			// Set before loadUrl so that the first page's finish callback and link handling go
			// through PopupWebViewClient.
			webView.setWebViewClient(new PopupWebViewClient());
			
			webView.loadUrl(htmlUrlString);
		} 
		catch (Throwable e) {
		}
	}

	private RelativeLayout createContentLayout()
	{
		RelativeLayout contentLayout = null;
		try {
			contentLayout = createRootLayout();
			// Stored in a field because loadPage and onPageFinished use it, so createContentLayout
			// must run before loadPage.
			webView = new WebView(this);
			RelativeLayout.LayoutParams webViewLPs = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			contentLayout.addView(webView, webViewLPs);
		} 
		catch (Throwable e) {
		}
		return contentLayout;
	}

	private RelativeLayout createRootLayout() 
	{
		RelativeLayout rootLayout = new RelativeLayout(this);
		try {
			rootLayout.setBackgroundColor(0x0000FFFF);
			rootLayout.setGravity(Gravity.CENTER);
			RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rootLayout.setLayoutParams(rootLayoutParams);
		} 
		catch (Throwable e) {}
		
		return rootLayout;
	}

	class PopupWebViewClient extends WebViewClient
	{
		@Override
		public void onPageFinished(WebView view, String url) 
		{
			try
			{
				// 转义反斜杠和单引号，使数据能安全地放进单引号字符串
				String escapedData=popupData.toString().replace("\\", "\\\\").replace("'", "\\'");
				// The page must define a global parseMessage function, and the JSON arrives as a
				// single-quoted string literal; for example {"a":"it's"} becomes
				// parseMessage('{"a":"it\'s"}').
				String jsMethod="javascript:parseMessage('"+escapedData+"')";
		        webView.loadUrl(jsMethod);
			}
			catch (Throwable e) {}
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) 
		{
			try
			{
				// Returning true cancels the WebView's own navigation; any other URL returns false
				// and loads in place.
				if(url!=null && url.startsWith("talkingdata://"))
				{
					handleScheme(url);
					finish();
					return true;
				}
			}
			catch (Throwable e) {}
			
			return false;
		}
	}
}
