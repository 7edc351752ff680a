/*
 * Base class for screens with a back, close and title bar. initViews finds the bar views, adds the
 * subclass view from createContentView to the content frame, makes this fragment the listener, and
 * then calls onContentAttached. onClick sends the bar ids to onBackClick, onCloseClick and
 * onTitleClick, and any other id goes to handleCustomClick. That is how subclasses receive clicks
 * from views they register with this listener.
 */
package app.sdk.ui.account;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class TitleBarFragment extends BaseFragment implements View.OnClickListener{
    public ImageView backButton;
    public ImageView closeButton;
    public TextView titleView;
    public FrameLayout contentLayout;

    public abstract View createContentView();

    public abstract void onContentAttached(FrameLayout frameLayout);

    public abstract void handleCustomClick(int viewId);

    public void hideBackButton(){
        // INVISIBLE keeps the button's space, so the title does not shift.
        backButton.setVisibility(View.INVISIBLE);

    }

    // true hides the close button, false shows it
    public void setCloseHidden(boolean hide) {
        // GONE also removes the button's space from the bar.
        closeButton.setVisibility(hide ? View.GONE:View.VISIBLE);

    }

    @Override
    public int getLayoutResId() {
        return getLayoutIdByName("xy_fragment_base_title_back");
    }

    @Override
    public void initViews(View rootView) {
        View titleBar = rootView.findViewById(getViewIdByName("xy_main_in_title"));
        backButton = titleBar.findViewById(getViewIdByName("xy_title_back"));
        closeButton = titleBar.findViewById(getViewIdByName("xy_title_close"));
        titleView = titleBar.findViewById(getViewIdByName("xy_title_tv_title"));

        contentLayout = rootView.findViewById(getViewIdByName("xy_base_title_fl_content"));
        // The subclass builds its views here, so the fields it sets are ready before initData
        // runs.
        contentLayout.addView(createContentView());
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        titleView.setOnClickListener(this);
        onContentAttached(contentLayout);
    }

    public void setTitle(int stringId) {
        // 0 is what getStringIdByName returns when a lookup fails. Clearing the text avoids
        // passing 0 to setText(int), which would throw Resources.NotFoundException.
        if (stringId == 0) {
            titleView.setText("");
        }else {
            titleView.setText(stringId);
        }
    }

    public void onBackClick(){
        if (host != null) {
            host.backFragment(this);
        }
    }

    public void onTitleClick(){
    }

    public void onCloseClick(){
        if (host != null) {
            host.closeFragment(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == getViewIdByName("xy_title_back")) {
            onBackClick();
        }else if (id == getViewIdByName("xy_title_close")){
            onCloseClick();
        }else if (id == getViewIdByName("xy_title_tv_title")){
            onTitleClick();
        }else {
            // Subclass buttons reach their handler through this branch only if the subclass
            // registered this fragment as their listener.
            handleCustomClick(id);
        }
    }
}
