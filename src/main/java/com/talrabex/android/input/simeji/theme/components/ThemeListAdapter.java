/*
 * A list adapter over a JSONArray of items that keeps only those whose "package" is not installed.
 * It reports two view types, giving the last position its own type. It hands out one
 * ItemClickListener bound to this adapter, and holds its parent component through a weak
 * reference.
 */
package com.talrabex.android.input.simeji.theme.components;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talrabex.android.input.simeji.theme.util.PackageUtils;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeListAdapter extends BaseAdapter {

	  public ThemeListAdapter(Context context, GalleryCallback callback,
	      int positionTagKey,
	      PagedItemComponent parentComponent) {
		  this.context = context;
		  this.callback= callback;
		  this.positionTagKey = positionTagKey;
		  // The reference is weak, so the adapter does not keep its parent alive;
		  // getParentComponent can return null once the parent is collected.
		  parentRef = new WeakReference<PagedItemComponent>(parentComponent);
	  }

	  public PagedItemComponent getParentComponent() {
	    return parentRef.get();
	  }

	  /**
	   * Returns null, after printing the stack trace, when the position is out of range or holds
	   * no object.
	   */
	  public JSONObject getItemObject(int position) {
	    JSONObject obj = null;
	    try {
	      obj = data.getJSONObject(position);
	    } catch (JSONException e) {
	      e.printStackTrace();
	    }
	    return obj;
	  }

	  public void setData(JSONArray data) {
	    // Passing the same array again, or null, leaves data unchanged and sends no change notice.
	    if (this.data == data || data == null) {
	      return;
	    }

	    // Copy, skipping packages that are already installed
	    try {
	      // A new array is built, so later changes to the caller's array do not reach the adapter.
	      // If an item fails to parse, the items copied so far are kept and the change is still
	      // notified.
	      this.data = new JSONArray();
	      for (int i = 0; i < data.length(); ++i) {
	        JSONObject item = data.getJSONObject(i);
	        String packageName = item.optString("package");
	        // An item with no "package" key is checked with "" from optString.
	        if (!PackageUtils.isPackageInstalled(context, packageName)) {
	          this.data.put(item);
	        }
	      }
	    } catch (Exception e) {
	      e.printStackTrace();
	    }
	    notifyDataSetChanged();
	  }

	  public int getPositionTagKey() {
	    return positionTagKey;
	  }

	  private WeakReference<PagedItemComponent> parentRef;

	  JSONArray data;

	  final GalleryCallback callback;

	  public Context context;

	  public JSONArray getData() {
	    return data;
	  }

	  public View.OnClickListener getItemClickListener() {
	    return itemClickListener;
	  }

	  private View.OnClickListener itemClickListener = new ItemClickListener(this);

	  final int positionTagKey;

	  @Override
	  public int getCount() {
	    return data != null ? data.length() : 0;
	  }

	  @Override
	  public Object getItem(int position) {
	    return getItemObject(position);
	  }

	  @Override
	  public long getItemId(int position) {
	    return 0;
	  }

	  @Override
	  public int getViewTypeCount() {
	    return 2;
	  }

	  // The last item uses view type 1, all others view type 0
	  @Override
	  public int getItemViewType(int position) {
	    // With three items, position 2 gets type 1 and positions 0 and 1 get type 0.
	    return (position == getCount() - 1) ? 1 : 0;
	  }

	  @Override
	  public View getView(int position, View convertView, ViewGroup parent) {
	    return null;
	  }

	}
