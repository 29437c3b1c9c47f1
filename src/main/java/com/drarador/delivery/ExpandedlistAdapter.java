/*
 * Feeds an ExpandableListView with one group per plot and one child row per queued driver. Group
 * titles come from plot_name, their text colours from bg_color and their children from the driver
 * map looked up through key, all three indexed by the same group position, so they must be the
 * same length and in the same order. Each child is a JSONObject whose fields getChildView binds to
 * a recycled row, with the driver photo loaded by Glide. getBitmpFromUrl is a separate blocking
 * image download.
 */
package com.drarador.delivery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ExpandedlistAdapter extends BaseExpandableListAdapter {

	Context context;
	HashMap<String, List<JSONObject>> driver;
	List<String> plot_name;
	List<String> key;
	List<String> bg_color;

	/**
	 * The lists and map are kept by reference, so later caller changes show on the next redraw
	 * after the list is notified.
	 */
	public ExpandedlistAdapter(Context c, List<String> plot_name, List<String> bg_color,
							   HashMap<String, List<JSONObject>> driver, List<String> key) {
		this.bg_color = bg_color;
		this.context = c;
		this.driver = driver;
		this.plot_name = plot_name;
		this.key = key;
	}

	@Override
	public int getGroupCount() {
		return plot_name.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every key must be present in the map; a missing one makes get return null and this call
		// throw.
		return driver.get(key.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return plot_name.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return driver.get(key.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions and hasStableIds returns false, so the list cannot track rows by
		// id across data changes.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
							 View convertView, ViewGroup parent) {
		String headerTitle = (String) getGroup(groupPosition);

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A recycled header arrives as convertView, so the layout is inflated only when none
			// is passed in.
			convertView = inflater.inflate(R.layout.queuestatus_header, null);
		}
		TextView lblListHeader = (TextView) convertView
				.findViewById(R.id.plot_name);
		lblListHeader.setText(headerTitle);
		// Each bg_color entry goes through Color.parseColor, which accepts forms like "#RRGGBB" or
		// colour names and throws on anything else.
		lblListHeader.setTextColor(Color.parseColor(bg_color.get(groupPosition)));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
							 boolean isLastChild, View convertView, ViewGroup parent) {
		final JSONObject child = (JSONObject) getChild(groupPosition,
				childPosition);
		String image = "";
		String time = "";
		String queue="";
		String driver1="";
		String color1="";

		// The row is inflated first, so a JSON or colour parsing error only skips the rest of
		// the binding
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.queuestatus_child,
					null);
		}
		try {
			if (child != null) {
				driver1=child.getString("username");
				time=child.getString("waiting_since");
				queue=child.getString("queue_pos");
				child.getString("driver_id");
				color1=child.getString("color");
				// The value "green" is swapped for the darker fixed shade "#006600"; any other
				// value is passed to Color.parseColor as it stands.
				if(color1.equalsIgnoreCase("green")) {
					color1 = "#006600";
				}
				image=child.getString("image");
			}

			TextView time1 = (TextView) convertView.findViewById(R.id.time);
			TextView queue1 = (TextView) convertView.findViewById(R.id.queue);
			TextView driver = (TextView) convertView.findViewById(R.id.driver1);
			ImageView driver_icon = (ImageView) convertView.findViewById(R.id.driver_icon);
			LinearLayout ll=(LinearLayout)convertView.findViewById(R.id.ll);
			// A username of "null" in any case, an empty string or a single space is treated as no
			// driver.
			if (!driver1.equalsIgnoreCase("null") && !driver1.equals("") && !driver1.equals(" ")) {
				driver_icon.setVisibility(View.VISIBLE);
				driver.setTextColor(Color.parseColor(color1));
				driver.setText(driver1);
				if (!image.equals("")) {
					// Glide loads into the ImageView asynchronously; with an empty image string
					// the icon keeps whatever picture the recycled view last showed.
					Glide.with(context).load(image).into(driver_icon);
				}
				// An empty waiting time hides the text but keeps its space (INVISIBLE), while an
				// empty queue position removes the whole block (GONE).
				if (time.equals("")) {
					time1.setVisibility(View.INVISIBLE);
				} else {
					time1.setVisibility(View.VISIBLE);
					time1.setTextColor(Color.parseColor(color1));
					time1.setText(time);
				}
				if (queue.equals("")) {
					ll.setVisibility(View.GONE);
				} else {
					ll.setVisibility(View.VISIBLE);
					queue1.setTextColor(Color.parseColor(color1));
					queue1.setText(queue);
				}
			}
			else{
				// Rows with no driver get black placeholder text and no icon; time and queue
				// visibility stay as the recycled view had them.
				driver.setText("No User Name");
				driver.setTextColor(Color.BLACK);
				driver_icon.setVisibility(View.GONE);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	public Bitmap getBitmpFromUrl(String src) {
		// Sets the calling thread's StrictMode policy to detect every violation and only log it.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build();
		StrictMode.setThreadPolicy(policy);
		try {
			URL url = new URL(src);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setDoInput(true);
			// Blocks until the stream is read and decoded; decodeStream returns null when the data
			// is not an image.
			Bitmap bitmap = BitmapFactory.decodeStream(connection.getInputStream());
			return bitmap;
		} catch (Exception e) {
			// On any failure the exception message is shown as a long toast and null is returned,
			// so callers must check for null.
			Toast.makeText(context,e.getMessage().toString(),Toast.LENGTH_LONG).show();
			return null;
		}

	}
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows report themselves selectable, so the list passes child clicks to its
		// listener.
		return true;
	}

}
