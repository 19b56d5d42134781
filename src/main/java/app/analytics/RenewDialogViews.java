/*
 * Adds the view plumbing for the renewal dialog. It inflates dialog_renew, exposes lookups through
 * findView, fills the parent's view fields and button listeners in bindViews, and clears them when
 * the view is destroyed. During onCreate it installs its own ViewInjector as the current one
 * around the parent's onCreate and registers itself. onViewCreated then notifies that injector.
 */
package app.analytics;

import android.os.Bundle;
import android.support.v4.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public final class RenewDialogViews
        extends RenewDialog
        implements ViewFinder, InjectionTarget {

    private View rootView;

    private final ViewInjector viewBinder = new ViewInjector();

    private void registerViewBinder(Bundle savedInstanceState) {
        ViewInjector.register((InjectionTarget)this);
    }

    /**
     * Returns null once rootView is cleared in onDestroyView; otherwise the result is an unchecked
     * cast to the caller's type.
     */
    @Override public <T extends View> T findView(int id) {
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    /**
     * The icon and text ids come from the imported support-library R, the rest from the app's R.
     * Listeners go only on buttons that are found, all routing to onButtonClick. updateRenewInfo
     * runs last, so every field it touches is already set.
     */
    @Override public void bindViews(ViewFinder finder) {
        this.iconView = finder.findView(R.id.icon);
        this.numberView = (TextView) finder.findView(com.smartdriver.antiradar.pro.R.id.iconNumber);
        this.pluralView = (TextView) finder.findView(com.smartdriver.antiradar.pro.R.id.iconPlural);
        this.savingsView = (TextView) finder.findView(com.smartdriver.antiradar.pro.R.id.savingAmount);
        this.messageView = (TextView) finder.findView(R.id.text);

        View Id_renewView = finder.findView(com.smartdriver.antiradar.pro.R.id.renew);
        View Id_shareView = finder.findView(com.smartdriver.antiradar.pro.R.id.share);
        View Id_cancelView = finder.findView(com.smartdriver.antiradar.pro.R.id.cancel);
        if (Id_renewView != null) {
            Id_renewView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    RenewDialogViews.this.onButtonClick(view);
                }
            });
        }
        if (Id_shareView != null) {
            Id_shareView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    RenewDialogViews.this.onButtonClick(view);
                }
            });
        }
        if (Id_cancelView != null) {
            Id_cancelView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    RenewDialogViews.this.onButtonClick(view);
                }
            });
        }

        updateRenewInfo();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's injector the current one for the parent's onCreate, then restores
        // the previous injector.
        ViewInjector current$ = ViewInjector.replace(viewBinder);
        registerViewBinder(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewInjector.replace(current$);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If the parent supplies no view, the renew layout is inflated without being attached to
        // the container.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) rootView = inflater.inflate(com.smartdriver.antiradar.pro.R.layout.dialog_renew, container, false);
        return rootView;
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Drops references to the destroyed views, so findView returns null afterwards.
        rootView = null;
        this.iconView = null;
        this.numberView = null;
        this.pluralView = null;
        this.savingsView = null;
        this.messageView = null;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tells the injector the views now exist, passing this fragment as the finder.
        viewBinder.notifyViewsChanged((ViewFinder)this);
    }
}
