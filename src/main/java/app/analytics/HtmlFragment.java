/*
 * Shows a bundled HTML page with a title. The Builder stores the title and file name as fragment
 * arguments, and onCreate reads them back into the fields inherited from WebViewFragment. Once the
 * view exists, the injector is handed this fragment as a ViewFinder. bindViews then looks up the
 * web view, toolbar and progress bar in the root view and starts setupWebView, and onDestroyView
 * drops those references again.
 */
package app.analytics;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.smartdriver.antiradar.pro.R;

public final class HtmlFragment extends WebViewFragment implements ViewFinder, InjectionTarget
{
	private View rootView;
	private final ViewInjector injector = new ViewInjector();

	/**
	 * Registers this fragment with the currently installed injector and copies the arguments into
	 * title and fileName; onCreate runs it while this fragment's own injector is in place.
	 */
	private void inject(Bundle savedInstanceState)
	{
		ViewInjector.register(this);
		loadArguments();
	}

	public static Builder builder()
	{
		return new Builder();
	}

	@SuppressWarnings("unused")
	public static class Builder extends FragmentBuilder<Builder, WebViewFragment>
	{
		public HtmlFragment build()
		{
			final HtmlFragment fragment = new HtmlFragment();
			fragment.setArguments(args);
			return fragment;
		}

		public Builder setTitle(String value)
		{
			// The keys "title" and "fileName" are the ones loadArguments checks; skipping a setter
			// leaves the matching field null.
			args.putString("title", value);
			return this;
		}

		public Builder setFileName(String value)
		{
			args.putString("fileName", value);
			return this;
		}
	}

	private void loadArguments()
	{
		final Bundle args = getArguments();
		if (args != null)
		{
			if (args.containsKey("title"))
				title = args.getString("title");
			if (args.containsKey("fileName"))
				fileName = args.getString("fileName");
		}
	}

	@Override
	public <T extends View> T findView(int id)
	{
		// Returns null before onCreateView has run or after onDestroyView, and the cast to T is
		// unchecked, so a wrong view type fails at the caller.
		if (rootView == null)
			return null;
		return (T) rootView.findViewById(id);
	}

	@Override
	public void bindViews(ViewFinder viewFinder)
	{
		webView = (WebView) viewFinder.findView(R.id.webView);
		toolbar = (Toolbar) viewFinder.findView(R.id.toolbar);
		progressBar = (ProgressBar) viewFinder.findView(R.id.pbSiteLoad);

		// Called last because setupWebView uses all three views assigned just above.
		setupWebView();
	}


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The injector installed before this call is put back after super.onCreate, so this
		// fragment's injector is in place only while it registers and loads arguments.
		ViewInjector previous = ViewInjector.replace(injector);
		inject(savedInstanceState);
		super.onCreate(savedInstanceState);
		ViewInjector.replace(previous);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		// Inflates fragment_html without attaching it when the parent class supplies no view; the
		// fragment manager attaches the returned view.
		if(rootView == null)
			rootView = inflater.inflate(R.layout.fragment_html, container, false);
		return rootView;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();

		rootView = null;
		webView = null;
		toolbar = null;
		progressBar = null;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		injector.notifyViewsChanged((ViewFinder) this);
	}
}
