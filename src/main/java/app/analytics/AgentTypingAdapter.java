/*
 * Builds the view for the agent-typing indicator: it inflates the typing layout, tints its
 * container with the message background tint and wraps it in an anonymous ViewHolder. The class
 * has no bind method because the view shows no per-item data.
 */
package app.analytics;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.smartdriver.antiradar.pro.R;

public class AgentTypingAdapter {

    private Context context;

    AgentTypingAdapter(final Context context) {
        this.context = context;
    }

    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View convertView = inflater.inflate(R.layout.hs__msg_agent_typing, parent, false);
        ThemeUtils.tintMessageBackground(context, convertView.findViewById(R.id.agent_typing_container).getBackground());
        return new RecyclerView.ViewHolder(convertView) {};
    }
}
