/*
 * Shows the members as a list of head image, name and selection mark, where a tap makes a row the
 * chosen member and a long press deletes one after a confirm dialog. The choice is kept in two
 * places that must agree: default_position is the index of the chosen row, and chosen holds one
 * flag per row of data that is true only at that index. changeChoose and the delete path both
 * update these together, write the choice through SPUtils under "userid" or "user_select", then
 * call notifyDataSetChanged so getView redraws the marks. Since chosen is indexed like data, any
 * change to data must be matched in chosen.
 */
package com.gd123.healthtracker.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gd123.healthtracker.R;
import com.gd123.healthtracker.bean.Level;
import com.gd123.healthtracker.bean.User;
import com.gd123.healthtracker.manager.DbManager;
import com.gd123.healthtracker.utils.DateUtils;
import com.gd123.healthtracker.utils.SPUtils;
import com.gd123.healthtracker.utils.ToolsUtils;
import com.gd123.healthtracker.utils.UIUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.makeramen.RoundedImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for choosing and deleting members; exactly one row carries the selection mark,
 * tracked by position in chosen.
 */
public class MemberAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater = null;
	private List<User> data;
	private User user;
	private Level level;
	private int default_position;
	private int mUserId;
	private String mDateValue;
	/**
	 * One flag per row of data, in the same order; getView reads it to show or hide the selection
	 * mark.
	 */
	private List<Boolean> chosen  =new ArrayList<Boolean>();
	
	public MemberAdapter(List<User> data, Context context, int default_choose) {
		super();
		this.data = data;
		this.mContext = context;
		this.default_position = default_choose;
		// Example: with three users and default_choose 1, chosen becomes [false, true, false].
		for (int i = 0; i < data.size(); i++) {
			chosen.add(i == default_choose);
		}
		inflater = LayoutInflater.from(mContext);
		mUserId = (Integer) SPUtils.get(UIUtils.getContext(), "userid", -1);
		mDateValue = DateUtils.formatDate(System.currentTimeMillis());
	}
	/**
	 * Clears the old mark before setting the new one so only one flag stays true; tapping the row
	 * that is already chosen sets it false and then true again, leaving it marked. The user's id
	 * and the index are then stored through SPUtils before the redraw.
	 */
	private void changeChoose(int position){
		chosen.set(default_position, false);
		chosen.set(position, true);
		default_position = position;
		SPUtils.put(UIUtils.getContext(), "userid", data.get(position).getUserId());
		SPUtils.put(UIUtils.getContext(), "user_select", position);
		notifyDataSetChanged();

	}
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Rows are recycled: a new row inflates the layout and caches its child views in a
		// ViewHolder set as the tag, while a reused row takes them back from that tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_member, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_member_head = (RoundedImageView) convertView
					.findViewById(R.id.iv_member_head);
			viewHolder.tv_member_username = (TextView) convertView
					.findViewById(R.id.tv_member_username);
			viewHolder.iv_member_select = (ImageView) convertView
					.findViewById(R.id.iv_member_select);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Visibility is set in both branches because a recycled row may still show the mark of the
		// row it held before.
		if(chosen.get(position)){
			viewHolder.iv_member_select.setVisibility(View.VISIBLE);
		}else{
			viewHolder.iv_member_select.setVisibility(View.INVISIBLE);
		}
		viewHolder.tv_member_username.setText((data.get(position)).getUserName());
		if(data!= null){
				// The head path "normal" picks the bundled default image; any other value is read
				// as a file path and decoded into a bitmap.
				if(data.get(position).getUserHeadPath().equals("normal")){
					viewHolder.iv_member_head.setImageResource(R.drawable.mine_head);			
				}else{
					viewHolder.iv_member_head.setImageBitmap(ToolsUtils.decodeUriAsBitmap(Uri.fromFile(new File(data.get(position).getUserHeadPath())))); 
				}
		}

		/*
		 * 设置监听
		 */
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/*
				 * 数据选择
				 */
				LogUtils.d("position : " + position);
				// Listeners are set again on every bind with the final position captured, so a
				// recycled row always acts on the position it currently shows.
				changeChoose(position);
			}
		});
		convertView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				/*
				 * 数据删除
				 */				
				new AlertDialog.Builder(mContext)
				.setTitle(mContext.getString(R.string.tips))
				.setMessage(mContext.getString(R.string.delete))
				.setPositiveButton(mContext.getString(R.string.sure),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								LogUtils.d("position : " + position);
								try {
									// Deletion is refused when only one member is left and when
									// the target is the chosen member, so the chosen row is never
									// removed by this path.
									if(data.size() == 1)
									{
										Toast.makeText(mContext, R.string.exist_one, Toast.LENGTH_SHORT).show();
									}else if(default_position == position){
										Toast.makeText(mContext, R.string.no_delete, Toast.LENGTH_SHORT).show();
									}
									else{
										// The database row is deleted before the in-memory lists,
										// so a DbException leaves data and chosen unchanged.
										DbManager.getInstance().getDbUtils().
										delete(data.get(position));
										data.remove(position);
										// The flag is removed at the same index as the user so
										// both lists stay aligned.
										chosen.remove(position);
										// Example: with the choice at 3, deleting row 1 moves the
										// chosen user to index 2, and the stored "user_select"
										// follows; deleting a row after the choice leaves its
										// index unchanged.
										if(position < default_position)
										{
											// 删除了选中项之前的条目，选中项下标前移一位
											default_position = default_position - 1;
											SPUtils.put(UIUtils.getContext(), "user_select", default_position);
											chosen.set(default_position, true);
										}
										notifyDataSetChanged();


									}
								} catch (DbException e) {
									// A failed database delete is only printed; no message is
									// shown to the user.
									e.printStackTrace();
								}
					
							}
						})
				// 设置取消按钮
				.setNegativeButton(mContext.getString(R.string.cancle),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
					
							}
						}).show();

				// Returning true consumes the long press, so the row's click does not run too.
				return true;
			}
		});

		return convertView;
	}

	/**
	 * Caches the three child views of one row so getView need not search the layout on each bind.
	 */
	public class ViewHolder {
		private RoundedImageView iv_member_head;
		private TextView tv_member_username;
		private ImageView iv_member_select;
	}
}
