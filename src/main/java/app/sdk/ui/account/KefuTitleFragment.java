/*
 * Base class for screens whose title bar holds only a kefu icon. initViews finds the icon, adds
 * the subclass view from createContentView to the content frame, and makes this fragment the click
 * listener. onClick sends icon clicks to host.showKeFuFragment, or drops them when there is no
 * host, and passes any other id to handleCustomClick.
 */
package app.sdk.ui.account;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public abstract class KefuTitleFragment extends BaseFragment implements View.OnClickListener{
    public ImageView kefuButton;
    public FrameLayout contentLayout;

    public abstract View createContentView();

    public abstract void handleCustomClick(int viewId);

    @Override
    public int getLayoutResId() {
        return getLayoutIdByName("xy_fragment_base_title_logo");
    }

    @Override
    public void initViews(View rootView) {
        View titleBar = rootView.findViewById(getViewIdByName("xy_main_in_title"));
        kefuButton = titleBar.findViewById(getViewIdByName("xy_title_iv_kefu"));

        contentLayout = rootView.findViewById(getViewIdByName("xy_base_title_fl_content"));
        // createContentView runs before initData, so any view fields that the subclass sets there
        // are ready by the time initData runs.
        contentLayout.addView(createContentView());
        kefuButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == getViewIdByName("xy_title_iv_kefu")) {
            if (host != null) {
                host.showKeFuFragment();
            }
        }else {
            handleCustomClick(id);
        }
    }
}
