/*
 * A WebView set up for pages that call into the app through a JavaScript object named androidApp.
 * initWebViewwithoutload applies settings and clients, and initWebView then loads the url field;
 * every later navigation is intercepted and routed by shouldOverrideUrlLoading, with in-app loads
 * going through loading() so they carry a From header. The isErro flag ties loading and errors
 * together: loading() clears it, error() sets it and hides the view, and onPageFinished shows the
 * view only while it is still clear. Page file inputs open an image picker through
 * startActivityForResult, keeping the page's callback in uploadMessage.
 */
package com.quasanix.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.quasanix.app.R;
import com.quasanix.utils.AlertUtils;
import com.quasanix.utils.PhoneUtils;
import com.quasanix.utils.ResouceUtils;

import java.util.HashMap;
import java.util.Map;

import maybug.architecture.imagecache.ImageLoader;
import maybug.architecture.utils.HttpUtils;
import maybug.architecture.utils.LogUtils;

/**
 * 通用 webView，WEB 通过 androidApp 调用
 * android 内部方法如下例：：
 * 
 * <pre>
 * mWebView.addJavascriptInterface(getToast(), &quot;androidApp&quot;);
 * html js调用  < onclick=androidApp.show()>click</button>
 * public Toast getToast() {
 *	return new Toast() {
 *		&#064;JavascriptInterface
 *		public void show() {
 *			Toast.makeText(this, &quot;Hello from html&quot;, Toast.LENGTH_LONG).show();
 *		}
 *	};
 * }
 * </pre>
 * 
 */

@SuppressLint("SetJavaScriptEnabled")
public class GeneralWebView extends WebView {
	private final static String IMAGE_TYPE = "image/*";

	public interface GeneralOnLoadingListener {
		public void loadingProgress(int curProgress, boolean isError);

		public void updateNavigationWebView();

	}

	private GeneralOnLoadingListener generalOnLoadingListener;
	/**
	 * Address loaded by loading(); empty until a caller or an in-app navigation sets it.
	 */
	public String url = "";
	/**
	 * Pending file-chooser callback; while it is non-null no new chooser starts, so it has to be
	 * cleared once the picked result is delivered.
	 */
	public ValueCallback<Uri> uploadMessage;//上传图片（5.0以下用Uri 5.0用Uri[]）
	/**
	 * Request code passed to startActivityForResult for the image picker, for matching in the
	 * activity's result handling.
	 */
	public static final int FILECHOOSER_RESULTCODE = 0x200;
	/**
	 * True once a load error was seen for the current load; cleared by loading() and by
	 * shouldOverrideUrlLoading.
	 */
	private boolean isErro;
	private OnScrollChangeListener onScrollChangeListener;

	public GeneralWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GeneralWebView(Context context) {
		super(context);

	}

	public GeneralWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public GeneralWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
		super(context, attrs, defStyle, privateBrowsing);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollChangeListener != null) {
			onScrollChangeListener.onScrollChanged(l, t, oldl, oldt);
		}
	}

	@SuppressLint("InlinedApi")
	public void initWebView(GeneralOnLoadingListener generalOnLoadingListener, Object object) {
		initWebViewwithoutload(generalOnLoadingListener, object);
		// Loads the url field, so it should be set before this call or an empty address is
		// requested.
		loading();
	}

	/**
	 * 仅仅做基本设置不做加载（可配合 loadurl使用。）
	 * 
	 * @param object
	 *            传内部方法
	 */
	@SuppressLint("InlinedApi")
	public void initWebViewwithoutload(GeneralOnLoadingListener generalOnLoadingListener, Object object) {
		this.generalOnLoadingListener = generalOnLoadingListener;
		// object is exposed to page scripts under the name androidApp.
		this.addJavascriptInterface(object, "androidApp");

		// 设置WebView属性，能够执行JavaScript脚本
		this.getSettings().setSupportZoom(false);
		this.getSettings().setJavaScriptEnabled(true);
		this.getSettings().setDomStorageEnabled(true);
		this.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		this.setHorizontalScrollBarEnabled(true);
		this.setVerticalScrollBarEnabled(true);
		// 0 is a fully transparent colour, so whatever lies behind the view shows until the page
		// paints.
		this.setBackgroundColor(0);
		this.freeMemory();
		this.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		this.getSettings().setAllowFileAccess(true);
		// 缓存
		this.getSettings().setAppCacheEnabled(true);
		// getActivity casts the context, so the view has to be created with an Activity context.
		this.getSettings().setAppCachePath(getActivity().getCacheDir().getAbsolutePath());

		this.getSettings().setUseWideViewPort(true);
		this.getSettings().setLoadWithOverviewMode(true);

		// Below API 19 images are held back during load and switched on in onPageFinished, so text
		// appears first.
		if (Build.VERSION.SDK_INT >= 19) {
			this.getSettings().setLoadsImagesAutomatically(true);
		} else {
			this.getSettings().setLoadsImagesAutomatically(false);
		}
		// 设置 末尾标题
		if (this.generalOnLoadingListener != null) {
			this.generalOnLoadingListener.updateNavigationWebView();
		}

		this.setOnLongClickListener(new View.OnLongClickListener() {// 防止链接被长按出现dialog框(默认不长按)

				@Override
				public boolean onLongClick(View arg0) {
					// Returning true consumes the press; either long-click setter further down
					// replaces this listener.
					return true;
				}
			});
		// 设置WebChromeClient类
		this.setWebChromeClient(new WebChromeClient() {
			// 打开相册
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {

				// None of the three overloads carries @Override; they differ only in parameters,
				// and each starts the same image picker only when no earlier callback is pending.
				if (GeneralWebView.this.uploadMessage == null) {
					GeneralWebView.this.uploadMessage = uploadMsg;

					Intent i = new Intent(Intent.ACTION_GET_CONTENT);
					i.addCategory(Intent.CATEGORY_OPENABLE);
					i.setType(IMAGE_TYPE);
					((Activity) GeneralWebView.this.getContext()).startActivityForResult(i, FILECHOOSER_RESULTCODE);

				}

			}

			// 打开相册
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {

				if (GeneralWebView.this.uploadMessage == null) {
					GeneralWebView.this.uploadMessage = uploadMsg;
					Intent i = new Intent(Intent.ACTION_GET_CONTENT);
					i.addCategory(Intent.CATEGORY_OPENABLE);
					i.setType(IMAGE_TYPE);

					getActivity().startActivityForResult(i, FILECHOOSER_RESULTCODE);

				}

			}

			// 打开相册
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {

				if (GeneralWebView.this.uploadMessage == null) {
					GeneralWebView.this.uploadMessage = uploadMsg;
					Intent i = new Intent(Intent.ACTION_GET_CONTENT);
					i.addCategory(Intent.CATEGORY_OPENABLE);
					i.setType(IMAGE_TYPE);
					getActivity().startActivityForResult(i, FILECHOOSER_RESULTCODE);
				}

			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// 当前头部进度条
				if (GeneralWebView.this.generalOnLoadingListener != null) {
					// The current error flag goes with each progress step so the listener can tell
					// a failed load from a normal one.
					GeneralWebView.this.generalOnLoadingListener.loadingProgress(newProgress, isErro);

				}

				// 此方法可直接控制 Progress
				super.onProgressChanged(view, newProgress);

			}

			// Cancelling the result and returning true shows no dialog and lets the script
			// continue as if it had been dismissed.
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				// 设置弹出框，英文为默认显示按钮 此处自动返回
				result.cancel();
				return true;
			}

			@Override
			public void onRequestFocus(WebView view) {
				view.requestFocus();
				super.onRequestFocus(view);
			}
		});

		// 设置Web视图
		this.setWebViewClient(new WebViewClient() {
			// 启动网页
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Every navigation is a fresh attempt, so the error flag is cleared before
				// routing.
				GeneralWebView.this.isErro = false;
				if (GeneralWebView.this.generalOnLoadingListener != null) {
					GeneralWebView.this.generalOnLoadingListener.updateNavigationWebView();
				}

				LogUtils.defaultLog("url = " + url);
				if (!TextUtils.isEmpty(url)) {
					// .apk links are not opened here but handed to PhoneUtils.updateAppUrl.
					if (url.endsWith(".apk")) {// 下载
						PhoneUtils.updateAppUrl(getActivity(), url);
					} else {
						if (URLUtil.isNetworkUrl(url)) {
							// Only a known different host is sent out; when the current url is
							// null the link is treated as same-host and loads here.
							if (view.getUrl() != null && !TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(view.getUrl()).getHost())) {
								// 其他网站交给浏览器，不在带 androidApp 接口的本视图中打开
								PhoneUtils.updateAppUrl(getActivity(), url);
							} else if (HttpUtils.isNetworkConnected()) {
								GeneralWebView.this.url = url;
								loading();
							} else {
								// Offline same-host links never reach loadUrl; error() hides the
								// view instead.
								error();
							}
						} else if (url.startsWith("tel:")) { // 拨打电话
							PhoneUtils.callPhone(getActivity(), url);
						}
					}
				}
				// Always true, so the WebView never navigates on its own; empty urls and
				// non-network schemes other than tel: are dropped.
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

			}

			// 关闭等待
			@Override
			public void onPageFinished(WebView view, String url) {
				// Re-enables images held back below API 19; on later versions the setting is
				// already on.
				if (!GeneralWebView.this.getSettings().getLoadsImagesAutomatically()) {
					GeneralWebView.this.getSettings().setLoadsImagesAutomatically(true);
				}
				if (GeneralWebView.this.generalOnLoadingListener != null) {
					GeneralWebView.this.generalOnLoadingListener.updateNavigationWebView();
				}
				// After an error the view stays hidden even though the page finished.
				if (!GeneralWebView.this.isErro) {
					GeneralWebView.this.setVisibility(View.VISIBLE);
				}

			}// end loadfinish

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// 证书错误时不继续加载
				handler.cancel();
			}

			// 加载错误 提示重新加载
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Any load error hides the view until a later page finishes with the flag cleared.
				error();
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

		});

	}

	/**
	 * 设置WebView长按监听
	 * 
	 * @param webViewOnLongClickListener
	 *            WebView长按监听
	 */
	public void setGeneralWebViewOnLongClickListener(View.OnLongClickListener webViewOnLongClickListener) {

		this.setOnLongClickListener(webViewOnLongClickListener);

	}

	/**
	 * 显示保存图片操作
	 */
	public void showSavePictureUnLongClickOnListener() {
		// Replaces any earlier long-click listener; each long press runs the image check below and
		// is always consumed.
		this.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View arg0) {
					onLongClickEventProcessing(GeneralWebView.this);
					return true;
				}
			});

	}

	public void loading() {

		this.isErro = false;
		Map<String, String> header = new HashMap<String, String>();
		// Every in-app load sends a From request header with a fixed value.
		header.put("From", "Sample-App-Android");
		this.loadUrl(url, header);

	}

	/**
	 * 加载指定Url
	 */
	public void loading(String url) {

		// Same as loading() but for the given address; the url field is left unchanged.
		this.isErro = false;
		Map<String, String> header = new HashMap<String, String>();
		header.put("From", "Sample-App-Android");
		this.loadUrl(url, header);

	}

	public Activity getActivity() {
		return (Activity) this.getContext();
	}

	// 加载错误 提示重新加载
	private void error() {
		if (this != null) {
			this.isErro = true;
			this.setVisibility(View.GONE);
		}
	}

	public static boolean onLongClickEventProcessing(final GeneralWebView gwv) {

		// The hit test describes what lay under the last touch; only image and image-link results
		// lead to the dialog, and anything else, or no result, returns false.
		WebView.HitTestResult result = gwv.getHitTestResult();
		if (null == result)
			return false;
		int type = result.getType();
		String imgurl;
		if (type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
			imgurl = result.getExtra();
			// The dialog has three labelled rows, and choiceItem gets the index of the chosen one.
			AlertUtils.showSwitchDialog(gwv.getActivity(), new AlertUtils.OnClickItemListener() {

				@Override
				public void initView(TextView... textView) {
					textView[0].setText(R.string.webview_0);
					textView[1].setText(R.string.webview_1);
					textView[2].setText(R.string.webview_2);

				}

				@Override
				public void choiceItem(int i) {
					switch (i) {
					case 0:// 保存图片
						// Row 0 only saves the image.
						ImageLoader.getInstance().downloadBitmapSave(imgurl);
						break;
					case 1:
						// Row 1 saves the image and then launches another app's launcher screen;
						// if that start throws, a toast is shown instead. Row 2 and any other
						// index do nothing.
						ImageLoader.getInstance().downloadBitmapSave(imgurl);
						Intent intent = null;
						try {
							intent = new Intent();
							ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
							intent.setAction(Intent.ACTION_MAIN);
							intent.addCategory(Intent.CATEGORY_LAUNCHER);
							// NEW_TASK starts the other app in its own task.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setComponent(cmp);
							gwv.getActivity().startActivity(intent);
						} catch (Exception exception) {
							AlertUtils.showToastView(gwv.getActivity(), Toast.LENGTH_SHORT, ResouceUtils.getString(R.string.tips_open_none));
						}

						break;

					}

				}
			});
			return true;
		}
		return false;

	}

	/**
	 * Receives the same four values as View.onScrollChanged, after the view has handled them.
	 */
	public interface OnScrollChangeListener {
		public void onScrollChanged(int l, int t, int oldl, int oldt);
	}

	public void setOnScrollChangeListener(OnScrollChangeListener onScrollChangeListener) {
		this.onScrollChangeListener = onScrollChangeListener;
	}
}
