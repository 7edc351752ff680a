/*
 * Base class for the account screens, which handles the shared lifecycle and resource lookups.
 * onAttach keeps the host activity when it implements FragmentHost. onCreateView inflates the
 * layout from getLayoutResId and passes the root to initViews, and onActivityCreated then calls
 * initData, so subclasses find their views before they fill them. Resources are looked up by name
 * in the activity's package, so the layouts, ids, strings and drawables are located at run time
 * rather than through R fields.
 */
package app.sdk.ui.account;

import android.content.Context;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {

    /**
     * Stays null when the attaching context does not implement FragmentHost, so code that reaches
     * host must allow for that.
     */
    public FragmentHost host;

    public BaseFragment(){

    }

    public abstract int getLayoutResId();

    public abstract void initViews(View rootView);

    public abstract void initData();

    /**
     * getIdentifier returns 0 when no resource has that name. An exception, for example
     * getActivity() being null while detached, also yields 0, so callers receive 0 for both kinds
     * of failure.
     */
    public int getViewIdByName(String idName) {
        try {
            return getResources().getIdentifier(idName,"id",getActivity().getPackageName());
        }catch (Exception e){
            e.printStackTrace();
            return 0;
        }
    }

    public int getLayoutIdByName(String idName) {
        try {
            return getResources().getIdentifier(idName,"layout",getActivity().getPackageName());
        }catch (Exception e){
            e.printStackTrace();
            return 0;
        }
    }

    public int getStringIdByName(String idName) {
        try {
            return getResources().getIdentifier(idName,"string",getActivity().getPackageName());
        }catch (Exception e){
            e.printStackTrace();
            return 0;
        }
    }

    public int getDrawableIdByName(String idName){
        try {
            return getResources().getIdentifier(idName,"drawable",getActivity().getPackageName());
        }catch (Exception e){
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentHost) {
            host = (FragmentHost) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutResId = getLayoutResId();
        View rootView = inflater.inflate(layoutResId, container, false);
        // A clickable root consumes touches on its empty areas, so they do not reach views
        // underneath this fragment.
        rootView.setClickable(true);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so every view that initViews stored is already set when
        // initData uses it.
        initData();
    }

    /**
     * showPassword and hidePassword are a pair. Each sets the eye icon and the text masking
     * together, and callers keep their own flag for which state is current.
     */
    public void showPassword(ImageView eyeStateIamgeView, EditText pwdEditText){
        eyeStateIamgeView.setImageResource(getDrawableIdByName("xygame_eye_open_icon"));
        pwdEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
    }

    public void hidePassword(ImageView eyeStateIamgeView, EditText pwdEditText){
        eyeStateIamgeView.setImageResource(getDrawableIdByName("xygame_close_eye_icon"));
        pwdEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

}
