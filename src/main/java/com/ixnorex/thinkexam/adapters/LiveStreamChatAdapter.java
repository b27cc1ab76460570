/*
 * Shows live-class chat messages in a RecyclerView, choosing one of three row layouts from the
 * user_type of each message's first user entry: "1" uses the mentor layout with a fixed icon, "2"
 * the student layout with a letter badge, "3" a one-line joined notice. getItemViewType and
 * onBindViewHolder apply the same test, so the holder made for a position matches the casts used
 * when binding it, as long as the item has not changed between the two calls. For the first two
 * kinds, message type "1" shows text and any other type treats the detail as an image path loaded
 * with Glide. The adapter keeps the caller's list, not a copy, and has no method that changes it.
 */
package com.ixnorex.thinkexam.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ixnorex.thinkexam.R;
import com.ixnorex.thinkexam.helper.Utils;
import com.ixnorex.thinkexam.pojos.StreamChatListModal;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;

public class LiveStreamChatAdapter extends RecyclerView.Adapter {

    /**
     * Used for Glide requests and resources, and handed to Utils.getImageSource when an image is
     * clicked.
     */
    private Context context;
    /**
     * Caller's list, stored as given; null is treated like an empty list by getItemCount and
     * getItemViewType.
     */
    private ArrayList<StreamChatListModal.ChatListData> chatListDataArrayList;
    /**
     * Read once at construction; it scales the Glide size bounds and the letter badge, e.g. 2.0
     * turns 200 by 300 into 400 by 600 pixels.
     */
    private float density;

    public LiveStreamChatAdapter(Context context, ArrayList<StreamChatListModal.ChatListData> chatListDataArrayList) {
        this.context = context;
        this.chatListDataArrayList = chatListDataArrayList;
        density = context.getResources().getDisplayMetrics().density;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // View type numbers must match getItemViewType; any other value falls through and gets an
        // empty placeholder row.
        switch (i) {
            // Type 0, from user type "1"; inflate passes false because RecyclerView attaches the
            // row itself.
            case 0:
                View vChat = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.liveclasschat_mentorlistitem, viewGroup, false);
                return new ChatViewHolder(vChat);
            // Type 1, from user type "2": the student layout with the same view ids as type 0.
            case 1:
                View vStudentChat = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.liveclasschat_studentlistitem, viewGroup, false);
                return new ChatStudentViewHolder(vStudentChat);
            // Type 2, from user type "3": a notice row with only a status text.
            case 2:
                View vChatJoinedInfo = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.chatjoinedinfo_layout, viewGroup, false);
                return new ChatJoinedViewHolder(vChatJoinedInfo);
        }

        // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract; the bare
        // View has no content.
        return new RecyclerView.ViewHolder(new View(viewGroup.getContext())) {
        };
    }

    @Override
    public int getItemViewType(int position) {
        if (chatListDataArrayList != null && !chatListDataArrayList.isEmpty()) {
            // Only the first entry of getUserObj decides the row type; for example user_type "2"
            // gives 1 and the student holder.
            if (chatListDataArrayList.get(position).getUserObj().get(0).getUser_type().equalsIgnoreCase("1")) {
                return 0;
            } else if (chatListDataArrayList.get(position).getUserObj().get(0).getUser_type().equalsIgnoreCase("2")) {
                return 1;
            } else if (chatListDataArrayList.get(position).getUserObj().get(0).getUser_type().equalsIgnoreCase("3")) {
                return 2;
            }
        }
        // Returned for unknown user types, which onCreateViewHolder shows as an empty row.
        return -1;
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list as well as an empty one, so no row is created until data
        // exists.
        if (chatListDataArrayList != null && !chatListDataArrayList.isEmpty()) {
            return chatListDataArrayList.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int i) {
        // Any exception while binding, such as a failed holder cast, an empty user list, a null
        // field or an empty user name, is printed below and ends binding for this row, leaving
        // earlier steps applied.
        try {
            StreamChatListModal.ChatListData chatListData = chatListDataArrayList.get(i);
            // Same test as getItemViewType, so here the holder is a ChatViewHolder while the item
            // is unchanged.
            if (chatListDataArrayList.get(i).getUserObj().get(0).getUser_type().equalsIgnoreCase("1")) {
                ((ChatViewHolder) holder).txt_chatDate.setText(chatListData.getDate_time());
                ((ChatViewHolder) holder).img_chatProfile.setImageResource(R.mipmap.admin_chaticon);
                ((ChatViewHolder) holder).txt_chatUserName.setText(chatListData.getUserObj().get(0).getUser_name());
                // Type "1" is plain text; every other value is treated as an image reference.
                String messageType = chatListData.getType();
                if (messageType.equalsIgnoreCase("1")) {
                    ((ChatViewHolder) holder).img_ChatReply.setVisibility(View.GONE);
                    ((ChatViewHolder) holder).txt_message.setVisibility(View.VISIBLE);
                    ((ChatViewHolder) holder).txt_message.setText(chatListData.getDetail());
                } else {
                    ((ChatViewHolder) holder).txt_message.setVisibility(View.GONE);
                    ((ChatViewHolder) holder).img_ChatReply.setVisibility(View.VISIBLE);
                    // Final so the click listener created inside the Glide callback can capture
                    // it.
                    final String chatFilePath;
                    // Details without "base" are file names relative to the chat server
                    // (its host is the "chat.files.url" system property, which runs point at the stand-in)
                    if (!chatListData.getDetail().contains("base")) {
                        // Example: detail "a.jpg" becomes the configured host, then
                        // File.separator, then "a.jpg".
                        chatFilePath = System.getProperty("chat.files.url", "https://chat-server.example:6779") + File.separator + chatListData.getDetail();
                    } else {
                        // Any detail containing "base" anywhere is given to Glide unchanged.
                        chatFilePath = chatListData.getDetail();
                    }
                    // Typed final copy of the holder that the anonymous listener can reach.
                    final ChatViewHolder holder1 = (ChatViewHolder) holder;
                    // Asks for a bitmap fitted inside 200 by 300 density-scaled units, keeping its
                    // aspect ratio through fitCenter; at density 3.0 that bound is 600 by 900
                    // pixels.
                    Glide.with(context)
                            .asBitmap()
                            .load(chatFilePath)
                            .override((int) (200 * density), (int) (300 * density))
                            .fitCenter()
                            .addListener(new RequestListener<Bitmap>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {

                                    // The text view is already hidden, so a failed image leaves
                                    // the row with only name, icon and date.
                                    holder1.img_ChatReply.setVisibility(View.GONE);
                                    // Returning false lets Glide continue with its normal failure
                                    // handling for the target.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {

                                    // The click action is attached only after a successful load,
                                    // so a failed image gets none from this bind.
                                    holder1.img_ChatReply.setOnClickListener(view -> Utils.getImageSource(chatFilePath, context));
                                    // Returning false lets Glide put the bitmap into img_ChatReply
                                    // itself.
                                    return false;
                                }
                            })
                            .into(((ChatViewHolder) holder).img_ChatReply);
                }
            } else if (chatListDataArrayList.get(i).getUserObj().get(0).getUser_type().equalsIgnoreCase("2")) {
                ((ChatStudentViewHolder) holder).txt_chatDate.setText(chatListData.getDate_time());
                ((ChatStudentViewHolder) holder).txt_chatUserName.setText(chatListData.getUserObj().get(0).getUser_name());

                // The admin icon is read only for its size; the student avatar is a drawn letter.
                Drawable d = context.getResources().getDrawable(R.mipmap.admin_chaticon);
                // Example: an intrinsic height of 48 at density 2.0 gives 96, and the badge below
                // is then 66 high.
                int height = (int) (d.getIntrinsicHeight() * density);
                int width = (int) (d.getIntrinsicWidth() * density);


                // First character of the name as stored, with no case change; an empty name throws
                // here and stops this bind.
                char initials = chatListData.getUserObj().get(0).getUser_name().charAt(0);

                ColorGenerator generator = ColorGenerator.MATERIAL;

                // The color is taken from the letter as the key, so names starting with the same
                // character share a color.
                int color = generator.getColor(Character.toString(initials));
                // Round badge with a border thickness of 4, each side 30 pixels smaller than the
                // scaled icon.
                TextDrawable drawable = TextDrawable.builder()
                        .beginConfig()
                        .withBorder(4)
                        .width(width - 30)
                        .height(height - 30)
                        .endConfig()
                        .round()
                        .build(Character.toString(initials), color);

                ((ChatStudentViewHolder) holder).img_chatProfile.setImageDrawable(drawable);

                // Same text-or-image split as for user-type "1" rows, reading the same fields.
                String messageType = chatListData.getType();
                if (messageType.equalsIgnoreCase("1")) {
                    ((ChatStudentViewHolder) holder).img_ChatReply.setVisibility(View.GONE);
                    ((ChatStudentViewHolder) holder).txt_message.setVisibility(View.VISIBLE);
                    ((ChatStudentViewHolder) holder).txt_message.setText(chatListData.getDetail());
                } else {
                    ((ChatStudentViewHolder) holder).txt_message.setVisibility(View.GONE);
                    ((ChatStudentViewHolder) holder).img_ChatReply.setVisibility(View.VISIBLE);
                    // Path rule as for the other row kind: details without "base" get the host and
                    // a separator prepended.
                    final String chatFilePath;
                    // Details without "base" are file names relative to the chat server
                    if (!chatListData.getDetail().contains("base")) {
                        chatFilePath = System.getProperty("chat.files.url", "https://chat-server.example:6779") + File.separator + chatListData.getDetail();
                    } else {
                        chatFilePath = chatListData.getDetail();
                    }
                    // Typed final copy so the listener below can reach this holder's image view.
                    final ChatStudentViewHolder holder1 = (ChatStudentViewHolder) holder;
                    // Same size bounds, scaling and listener behaviour as the user-type "1"
                    // request.
                    Glide.with(context)
                            .asBitmap()
                            .load(chatFilePath)
                            .override((int) (200 * density), (int) (300 * density))
                            .fitCenter()
                            .addListener(new RequestListener<Bitmap>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {

                                    // A failed load hides the image, as for user-type "1" rows.
                                    holder1.img_ChatReply.setVisibility(View.GONE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {

                                    // Click action set only once the image has loaded.
                                    holder1.img_ChatReply.setOnClickListener(view -> Utils.getImageSource(chatFilePath, context));
                                    return false;
                                }
                            })
                            .into(((ChatStudentViewHolder) holder).img_ChatReply);

                }
            } else if (chatListDataArrayList.get(i).getUserObj().get(0).getUser_type().equalsIgnoreCase("3")) {
                ((ChatJoinedViewHolder) holder).txt_chatJoinedStatus.setText(chatListData.getDetail());
            }

        } catch (Exception e) {
            // Errors are only printed, so a broken item shows as a partly filled or empty row
            // instead of stopping the list.
            e.printStackTrace();
        }
    }

    /**
     * Holder for user-type "1" rows; the fields have package access because the binding class in
     * this package assigns them directly.
     */
    class ChatViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.txt_chatUserName)
        AppCompatTextView txt_chatUserName;
        @BindView(R.id.img_chatProfile)
        CircleImageView img_chatProfile;
        @BindView(R.id.txt_message)
        AppCompatTextView txt_message;
        @BindView(R.id.txt_chatDate)
        AppCompatTextView txt_chatDate;
        @BindView(R.id.img_ChatReply)
        AppCompatImageView img_ChatReply;

        private ChatViewHolder(View itemView) {
            super(itemView);
            // Binding in the constructor fills every field before onBindViewHolder first touches
            // them.
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holder for user-type "2" rows, with the same five view ids as ChatViewHolder but inflated
     * from the student layout.
     */
    class ChatStudentViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.txt_chatUserName)
        AppCompatTextView txt_chatUserName;
        @BindView(R.id.img_chatProfile)
        CircleImageView img_chatProfile;
        @BindView(R.id.txt_message)
        AppCompatTextView txt_message;
        @BindView(R.id.txt_chatDate)
        AppCompatTextView txt_chatDate;
        @BindView(R.id.img_ChatReply)
        AppCompatImageView img_ChatReply;

        private ChatStudentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holder for user-type "3" rows, whose one text view shows the message detail as a status
     * line.
     */
    class ChatJoinedViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.txt_chatJoinedStatus)
        AppCompatTextView txt_chatJoinedStatus;

        private ChatJoinedViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


}
