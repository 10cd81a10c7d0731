/*
 * Fills twenty-three view fields of YdjybaActivity from layout ids and clears them again on
 * unbind. The lookups run under the given root view, or under the window decor view when only the
 * activity is passed. Construction throws at the first missing or mistyped view, so every listed
 * id must exist in the layout before the activity can use these fields. unbind nulls the same
 * twenty-three fields and can run only once.
 */
package com.ralvarex.android.xuzhou.ywjb.ydjyba;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.button.MaterialButton;
import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.base.ChildClickableLinearLayout;

public class YdjybaActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind; a null value marks the binding as already
   * cleared.
   */
  private YdjybaActivity target;

  @UiThread
  public YdjybaActivity_ViewBinding(YdjybaActivity target) {
    // Searches the whole window, so the activity's content view must already be set when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public YdjybaActivity_ViewBinding(YdjybaActivity target, View source) {
    this.target = target;

    // The description string names the field and appears in the exception message if the id is
    // absent or the view is of another class.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_ydjyba, "field 'mToolbar'", Toolbar.class);
    target.next_btn_ll = Utils.findRequiredViewAsType(source, R.id.next_btn_ll, "field 'next_btn_ll'", LinearLayout.class);
    target.next_btn = Utils.findRequiredViewAsType(source, R.id.next_btn, "field 'next_btn'", MaterialButton.class);
    target.xingming = Utils.findRequiredViewAsType(source, R.id.xingming, "field 'xingming'", TextView.class);
    target.shenfenzheng = Utils.findRequiredViewAsType(source, R.id.shenfenzheng, "field 'shenfenzheng'", TextView.class);
    target.shebaoka = Utils.findRequiredViewAsType(source, R.id.shebaoka, "field 'shebaoka'", TextView.class);
    target.shenhezhuangtai = Utils.findRequiredViewAsType(source, R.id.shenhezhuangtai, "field 'shenhezhuangtai'", TextView.class);
    target.shenheliyou = Utils.findRequiredViewAsType(source, R.id.shenheliyou, "field 'shenheliyou'", TextView.class);
    // Field names and ids differ from here on: `place_btn` comes from `place` and `time_btn` from
    // `time`, and likewise `type_btn`, `cityType_btn`, the three `_et` fields and `linearLayout`.
    target.place_btn = Utils.findRequiredViewAsType(source, R.id.place, "field 'place_btn'", Button.class);
    target.time_btn = Utils.findRequiredViewAsType(source, R.id.time, "field 'time_btn'", Button.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'editText'", AppCompatEditText.class);
    target.shenhezhuangtai_view = Utils.findRequiredViewAsType(source, R.id.shenhezhuangtai_view, "field 'shenhezhuangtai_view'", LinearLayout.class);
    target.shenheliyou_view = Utils.findRequiredViewAsType(source, R.id.shenheliyou_view, "field 'shenheliyou_view'", LinearLayout.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", CoordinatorLayout.class);
    target.type_btn = Utils.findRequiredViewAsType(source, R.id.type, "field 'type_btn'", Button.class);
    target.cityType_btn = Utils.findRequiredViewAsType(source, R.id.cityType, "field 'cityType_btn'", Button.class);
    target.contactName_et = Utils.findRequiredViewAsType(source, R.id.contactName, "field 'contactName_et'", AppCompatEditText.class);
    target.address_et = Utils.findRequiredViewAsType(source, R.id.address, "field 'address_et'", AppCompatEditText.class);
    target.tel_et = Utils.findRequiredViewAsType(source, R.id.tel, "field 'tel_et'", AppCompatEditText.class);
    target.hospital1 = Utils.findRequiredViewAsType(source, R.id.hospital1, "field 'hospital1'", Button.class);
    target.hospital2 = Utils.findRequiredViewAsType(source, R.id.hospital2, "field 'hospital2'", Button.class);
    target.hospital3 = Utils.findRequiredViewAsType(source, R.id.hospital3, "field 'hospital3'", Button.class);
    // The `content_linearlayout` view must be the app's ChildClickableLinearLayout class; a plain
    // LinearLayout would fail the typed lookup.
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.content_linearlayout, "field 'linearLayout'", ChildClickableLinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    YdjybaActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call stop at the check above.
    this.target = null;

    target.mToolbar = null;
    target.next_btn_ll = null;
    target.next_btn = null;
    target.xingming = null;
    target.shenfenzheng = null;
    target.shebaoka = null;
    target.shenhezhuangtai = null;
    target.shenheliyou = null;
    target.place_btn = null;
    target.time_btn = null;
    target.editText = null;
    target.shenhezhuangtai_view = null;
    target.shenheliyou_view = null;
    target.layout = null;
    target.type_btn = null;
    target.cityType_btn = null;
    target.contactName_et = null;
    target.address_et = null;
    target.tel_et = null;
    target.hospital1 = null;
    target.hospital2 = null;
    target.hospital3 = null;
    target.linearLayout = null;
  }
}
