/*
 * Confirms an activated premium purchase: the purchase type named in the arguments picks the
 * message, and the close button finishes the host activity. The dialog then checks which month,
 * year and lifetime purchases exist. It shows a note about old subscriptions when two or more
 * exist, or when there is exactly one of month or year and no lifetime. The multi case also gets a
 * details button.
 */
package app.analytics;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.support.v7.app.AlertDialog;

import com.smartdriver.antiradar.pro.R;

public class PremiumActivatedDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View contentView;
        // The argument must hold the exact name of a Billing.PurchaseType constant; Enum.valueOf
        // throws IllegalArgumentException for any other name and NullPointerException for null.
        String purchaseTypeString = getArguments().getString("purchaseType");
        Billing.PurchaseType purchaseType = Billing.PurchaseType.valueOf(purchaseTypeString);
        int dialogTextId = 0;

        // Every case inflates the same layout; only the message resource differs.
        switch (purchaseType) {
            case MonthSubscription:
                dialogTextId = R.string.start_dialog_premiumActivatedMonthSubscriptionMessage;
                contentView = inflater.inflate(R.layout.premium_activated_view, null);
                break;

            case Purchase:
                dialogTextId = R.string.start_dialog_premiumActivatedLifetimeMessage;
                contentView = inflater.inflate(R.layout.premium_activated_view, null);
                break;

            case YearSubscription:
                dialogTextId = R.string.start_dialog_premiumActivatedYearSubscriptionMessage;
                contentView = inflater.inflate(R.layout.premium_activated_view, null);
                break;

            default:
                contentView = inflater.inflate(R.layout.premium_activated_view, null);
        }

        TextView dialogText = (TextView) contentView.findViewById(android.support.v4.R.id.text);
        dialogText.setText(dialogTextId);

        // Not cancelable, so back presses and outside taps do not close it; only the buttons do.
        builder.setView(contentView)
        .setPositiveButton(R.string.dialog_close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closing also finishes the host activity, not just the dialog.
                        getActivity().finish();
                    }
                }
        ).setCancelable(false);

        boolean monthSubscription = ServiceLocator2.getSpeech().hasPurchase(getContext(), PurchasePeriod.Month, false);
        boolean yearSubscription = ServiceLocator2.getSpeech().hasPurchase(getContext(), PurchasePeriod.Year, false);
        boolean purchase = ServiceLocator2.getSpeech().hasPurchase(getContext(), PurchasePeriod.Lifetime, false);

        // True when at least two of the three purchases exist, e.g. month plus lifetime.
        boolean hasMultiSubscription = monthSubscription && yearSubscription ||
                monthSubscription && purchase ||
                yearSubscription && purchase;

        // True for exactly one of month or year, and after the next line only when no lifetime
        // purchase exists. Month alone gives true; lifetime alone leaves both flags false and
        // hides the note.
        boolean hasSingleSubscription = monthSubscription && !yearSubscription ||
                yearSubscription && !monthSubscription;
        hasSingleSubscription &= !purchase;

        int visibility = (hasSingleSubscription || hasMultiSubscription) ? View.VISIBLE : View.GONE;

        View removeOldSubscription = contentView.findViewById(R.id.removeOldSubscription);
        removeOldSubscription.setVisibility(visibility);

        // Only the multi case gets a details button, which opens support about old subscriptions.
        if (hasMultiSubscription) {
            builder.setNegativeButton(R.string.start_dialog_premiumActivatedDetails, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SupportHelper.openOldSubscriptionSupport(getActivity());
                }
            });
        }

        // For a single subscription, the note's text is swapped for the new-subscription wording.
        if (hasSingleSubscription) {
            TextView removeOldSubscriptionText = (TextView) contentView.findViewById(R.id.removeOldSubscriptionText);
            removeOldSubscriptionText.setText(R.string.start_dialog_premiumActivatedNewSubscription);
        }
        return builder.create();
    }
}
