package jp.gallarex.Menu.Notification;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

import jp.gallarex.API.BlogModel.ReadBlogMailModel;
import jp.gallarex.API.BlogModel.ReadTitleModel;
import jp.gallarex.API.BlogModel.UnreadTitleModel;
import jp.gallarex.R;
import jp.gallarex.utils.CustomPicasso;
import jp.gallarex.utils.DeviceInfo;

/**
 * Shows two sections in one list: a header, the first list's rows, a second header, then the
 * second list's rows.
 */
public class ReadUnreadAdapter extends RecyclerView.Adapter<ReadUnreadAdapter.MyViewHolder> {

    private final Context context;
    /**
     * These are raw lists. Rows may hold ReadBlogMailModel, ReadTitleModel or UnreadTitleModel
     * items.
     */
    private final List firstList, secondList;
    private final String firstSectionTitle, secondSectionTitle;
    private final List<ViewTypeWithObject> viewTypeWithObjects = new ArrayList<ViewTypeWithObject>();
    private MaterialDialog dialog;

    public ReadUnreadAdapter(Context context, List firstList, List secondList, String firstSectionTitle, String secondSectionTitle) {
        this.firstList = firstList;
        this.secondList = secondList;
        this.firstSectionTitle = firstSectionTitle;
        this.secondSectionTitle = secondSectionTitle;
        this.context = context;
        initViewTypeWithObjects();
    }

    /**
     * Both headers are always added, even for empty lists. For example, 2 first items and 3 second
     * items give 7 rows, with the second header at position 3. The lists are read once here, so
     * later changes to them are not shown.
     */
    private void initViewTypeWithObjects() {

        viewTypeWithObjects.add(new ViewTypeWithObject(ViewType.header, firstSectionTitle));
        for (int i = 0; i < firstList.size(); i++)
            viewTypeWithObjects.add(new ViewTypeWithObject(ViewType.content, firstList.get(i)));

        viewTypeWithObjects.add(new ViewTypeWithObject(ViewType.header, secondSectionTitle));
        for (int i = 0; i < secondList.size(); i++)
            viewTypeWithObjects.add(new ViewTypeWithObject(ViewType.content, secondList.get(i)));
    }

    @Override
    public int getItemViewType(int position) {
        // The enum ordinal is the view type. onCreateViewHolder compares against the same ordinal,
        // so reordering the enum stays consistent.
        return viewTypeWithObjects.get(position).viewType.ordinal();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = (viewType == ViewType.header.ordinal()) ? LayoutInflater.from(context).inflate(R.layout.read_unread_header_adapter, viewGroup, false) :
                LayoutInflater.from(context).inflate(R.layout.read_unread_adapter, viewGroup, false);
        return new MyViewHolder(viewType, itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ViewTypeWithObject viewTypeWithObject = viewTypeWithObjects.get(position);
        if (viewTypeWithObject.viewType == ViewType.header)
            holder.setHeader((CharSequence) viewTypeWithObject.obj, position);
        else
            holder.bind(viewTypeWithObject);
    }

    @Override
    public int getItemCount() {
        return viewTypeWithObjects.size();
    }

    public void setDialog(MaterialDialog dialog) {
        this.dialog = dialog;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.icon)
        ImageView icon;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.type)
        TextView type;
        @BindView(R.id.email)
        TextView email;
        TextView header;

        /**
         * Header holders only look up their text view and skip ButterKnife, so the content views
         * stay null. Only content holders may go through bind.
         */
        MyViewHolder(int viewType, View view) {
            super(view);
            if (viewType == ViewType.header.ordinal()) {
                header = view.findViewById(R.id.text);
            } else {
                ButterKnife.bind(this, view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a row closes the dialog only if setDialog was called.
                        if (dialog != null)
                            dialog.dismiss();
                    }
                });
            }
        }

        private void bind(ViewTypeWithObject objectWithType) {
            StringBuilder avatarUrl = new StringBuilder();
            StringBuilder _name = new StringBuilder();
            StringBuilder _type = new StringBuilder();
            setStrings(avatarUrl, _name, _type, objectWithType);
            name.setText(_name);
            type.setText(_type);
            if (objectWithType.obj instanceof ReadBlogMailModel) {
                ReadBlogMailModel readBlogMailModel = (ReadBlogMailModel) objectWithType.obj;
                // An appRead value of exactly "1" adds the already-read marker after the email.
                // Any other value adds nothing.
                String isRead = (readBlogMailModel.appRead.equals("1"))
                        ? String.format("（%s）", context.getString(R.string.already_read))
                        : "";
                email.setText(String.format("%s %s", readBlogMailModel.email, isRead));
                email.setVisibility(View.VISIBLE);
            } else
                email.setVisibility(View.GONE);

            // The avatar path is relative and gets the image domain as a prefix.
            CustomPicasso.getImageLoader(context)
                    .load(DeviceInfo.getSeverDomainImage() + avatarUrl)
                    .placeholder(R.drawable.loading_pic)
                    .into(icon);
        }

        /**
         * Fills the three builders based on the row's model type. Any other type leaves them
         * empty, so the name and type show blank.
         */
        private void setStrings(StringBuilder avatarUrl, StringBuilder name, StringBuilder type, ViewTypeWithObject objectWithType) {
            if (objectWithType.obj instanceof ReadBlogMailModel) {
                ReadBlogMailModel model = (ReadBlogMailModel) objectWithType.obj;
                avatarUrl.append(model.avatarUrlThumb);
                name.append(model.userName);
                type.append(getAccountTypeString(context, model.userType) + "  " + model.roomName);
            } else if (objectWithType.obj instanceof ReadTitleModel) {
                ReadTitleModel model = (ReadTitleModel) objectWithType.obj;
                avatarUrl.append(model.getAvatarUrlThumb());
                name.append(model.getUserName());
                type.append(getAccountTypeString(context, model.getUserType()) + "  " + model.getRoomName());
            } else if (objectWithType.obj instanceof UnreadTitleModel) {
                UnreadTitleModel model = (UnreadTitleModel) objectWithType.obj;
                avatarUrl.append(model.avatarUrlThumb);
                name.append(model.userName);
                type.append(getAccountTypeString(context, model.userType) + "  " + model.roomName);
            }
        }

        private void setHeader(CharSequence headerText, int position) {
            header.setText(headerText);
            // The first header is always at position 0 and gets green. The second header gets dark
            // gray.
            header.setBackgroundResource((position == 0) ? R.color.BASE_GREEN : R.color.darkGray);
        }
    }

    /**
     * Unknown account types map to an empty string.
     */
    public String getAccountTypeString(Context context, String type) {
        switch (type) {
            case "GUARDIAN":
                return context.getString(R.string.guardian);
            case "TEACHER":
                return context.getString(R.string.teacher);
            case "DIRECTOR":
                return context.getString(R.string.director);
        }

        return "";
    }

    private class ViewTypeWithObject {
        final ViewType viewType;
        final Object obj;

        private ViewTypeWithObject(ViewType viewType, Object obj) {
            this.viewType = viewType;
            this.obj = obj;
        }
    }

    private enum ViewType {header, content}
}
