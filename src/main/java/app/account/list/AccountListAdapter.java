/*
 * Binds a list of saved account JSON objects to rows that show a display name, the last login time
 * and a delete icon. Rows are recycled through a ViewHolder stored in each view's tag. Tapping a
 * delete icon reads the row position from the icon's tag and asks for confirmation in a message
 * dialog. Confirming removes the account's cached login record by uid, drops it from the list and
 * refreshes the view.
 */
package app.account.list;

import app.util.ResourceUtil;
import app.ui.web.DialogData;
import app.ui.web.MessageDialog;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xy.sdk.data.BaseCache;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 帐号列表Adapter
 */
public class AccountListAdapter extends BaseAdapter implements View.OnClickListener {
    public ArrayList<JSONObject> accounts;
    public LayoutInflater inflater;

    public AccountListAdapter(ArrayList<JSONObject> accounts, Context context) {
        this.accounts = accounts;
        this.inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so no row is requested from it.
        return accounts == null ? 0 : accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(position);
    }


    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they shift when an account is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are inflated and looked up only for a fresh row; a recycled row reuses the holder
        // kept in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(ResourceUtil.getLayoutId(inflater.getContext(), "xy_center_item_pop_window"), parent, false);
            holder.deleteIcon = convertView.findViewById(ResourceUtil.getViewId(inflater.getContext(), "xy_item_editpop_iv"));
            holder.nameText = convertView.findViewById(ResourceUtil.getViewId(inflater.getContext(), "xy_item_editpop_tv"));
            holder.timeText = convertView.findViewById(ResourceUtil.getViewId(inflater.getContext(), "xy_item_editpop_tv_date"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 帐号信息
        JSONObject account = accounts.get(position);
        // 设置昵称
        String source = account.optString("source");
        // Accounts whose source is missing or anything but "KD" show nickname, falling back to
        // "用户:" plus uid when nickname is empty; "KD" accounts show user_name.
        if (ResourceUtil.isEmpty(source) || !source.equals("KD")) {
            String name = account.optString("nickname");
            String uid = "用户:" + account.optString("uid");
            name = TextUtils.isEmpty(name) ? uid : name;
            // 昵称
            holder.nameText.setText(name);
        } else {
            String name = account.optString("user_name");
            // 昵称
            holder.nameText.setText(name);
        }
        // 设置时间
        String time = account.optString("time");
        // A stored time in the form yyyy-MM-dd HH:mm:ss is reformatted to minute precision,
        // dropping the seconds; an unparseable value stays as the raw string because time is
        // reassigned only on success.
        try {
            if (ResourceUtil.isEmpty(time)) {
                time = "";
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd" + " " + "HH:mm:ss", Locale.CANADA);
                SimpleDateFormat minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CANADA);
                time = minuteFormat.format(sdf.parse(time));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // 时间
        holder.timeText.setText("上次登录时间" + ":" + time);
        // 删除按钮的设置
        holder.deleteIcon.setTag(position);
        // One listener, the adapter itself, serves every row; the position tag set just above
        // tells it which account was tapped.
        holder.deleteIcon.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View view) {
        // The tag is the boxed Integer set in getView for this row.
        int position = (int) view.getTag();
        JSONObject account = accounts.get(position);

        String title = getStringResource("xy_dialog_msg_title_wxts");
        String msg = getStringResource("xy_fragment_account_delete_msg");
        String ok = inflater.getContext().getString(android.R.string.ok);
        String cancel = inflater.getContext().getString(android.R.string.cancel);

        DialogData data = new DialogData(title, msg, ok, cancel);
        // The account and position are captured when the dialog opens, and the left button acts on
        // them.
        MessageDialog dialog = new MessageDialog(inflater.getContext(), data, new MessageDialog.ButtonListener() {
            @Override
            public void onLeftClick(View view) {
                // 清除记录
                BaseCache.CACHE.deletePRElogin(account.optString("uid"));
                // Removal is by index, so it hits the row that held this position when the icon
                // was tapped.
                accounts.remove(position);
                notifyDataSetChanged();
            }

            @Override
            public void onRightClick(View view) {

            }
        });
        dialog.show();
    }

    public class ViewHolder {
        public ImageView deleteIcon;
        public TextView nameText;
        public TextView timeText;
    }

    /**
     * Looks the name up as a string resource of this package; getIdentifier returns 0 for an
     * unknown name, and an exception also leaves resId at 0, which is then passed to getString.
     */
    public final String getStringResource(String resName) {
        int resId = 0;
        try {
            Context context = inflater.getContext();
            resId = context.getResources().getIdentifier(resName, "string", context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("rowan", "获取string资源ID失败" + resName);
        }
        return inflater.getContext().getString(resId);
    }
}
