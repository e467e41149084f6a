/*
 * Connects a RightMenuView to the widgets in its layout, routes their clicks back to it, and can
 * later undo that wiring. The constructor looks up twenty-two views by resource id under a source
 * view. It casts each one to the type of the matching field on the target, stores it there, and
 * keeps a private copy. It then gives each view a debouncing click listener that calls
 * target.onViewClicked with the clicked view. unbind can succeed only once: it clears the target's
 * fields, removes every listener through the private copies, and drops all references.
 */
package com.vellenia.btmate.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vellenia.aimate.R;

/**
 * Keeps the target plus a private reference to every view that got a listener, so unbind can still
 * detach listeners after the target's own fields have been nulled.
 */
public class RightMenuView_ViewBinding implements Unbinder {
  /**
   * The view being bound. It is non-null from construction until unbind, which sets it to null and
   * uses that null as the already-unbound marker.
   */
  private RightMenuView target;

  /**
   * Each View field below mirrors one target field as a plain View. They exist so unbind can call
   * setOnClickListener(null) on the same objects the constructor wired, without needing the
   * specific widget types.
   */
  private View bgRightMenuView;

  private View ibtnRightMenuBtLastView;

  private View ibtnRightMenuBtCenterView;

  private View ibtnRightMenuBtNextView;

  private View ibtnRightMenuBtMoreView;

  private View llRightMenuBtView;

  private View ibtnRightMenuMusicLastView;

  private View ibtnRightMenuMusicCenterView;

  private View ibtnRightMenuMusicNextView;

  private View ibtnRightMenuMusicMoreView;

  private View llRightMenuMusicView;

  private View ibtnRightMenuFmLastView;

  private View ibtnRightMenuFmCenterView;

  private View ibtnRightMenuFmNextView;

  private View ibtnRightMenuFmMoreView;

  private View llRightMenuFmView;

  private View ibtnRightMenuLineinLastView;

  private View ibtnRightMenuLineinCenterView;

  private View ibtnRightMenuLineinNextView;

  private View ibtnRightMenuLineinMoreView;

  private View llRightMenuLineinView;

  /**
   * Last of the twenty-two mirrored views; the fields follow the same order as the binding in the
   * constructor and the clearing in unbind.
   */
  private View rlRightParentView;

  /**
   * Uses the target itself as the root, so the ids are searched inside the RightMenuView's own
   * hierarchy. Its children must already be in place, or the first lookup throws.
   */
  @UiThread
  public RightMenuView_ViewBinding(RightMenuView target) {
    this(target, target);
  }

  /**
   * Binds widgets found under source into target, and source need not be the target itself. It
   * runs on the UI thread because it attaches listeners to live views.
   */
  @UiThread
  public RightMenuView_ViewBinding(final RightMenuView target, View source) {
    this.target = target;

    // One local is reused for every lookup. After each cast, the view is stored on the target and
    // copied into the matching private field before its listener is attached.
    View view;
    // findRequiredView throws IllegalStateException, with this description in its message, when
    // the id is absent under source. A layout lacking any of these ids therefore fails here
    // instead of leaving a null field.
    view = Utils.findRequiredView(source, R.id.bg_right_menu, "field 'bgRightMenu' and method 'onViewClicked'");
    // castView checks the found view against the field's declared type, BgRightMenu here, and
    // throws IllegalStateException on a mismatch rather than leaving a wrong-typed view for later.
    target.bgRightMenu = Utils.castView(view, R.id.bg_right_menu, "field 'bgRightMenu'", BgRightMenu.class);
    bgRightMenuView = view;
    // DebouncingOnClickListener drops clicks that arrive while an earlier click is still being
    // handled, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every listener in this constructor forwards to the same onViewClicked with the clicked
        // view, so that method has to tell the twenty-two views apart, for instance by v.getId().
        target.onViewClicked(v);
      }
    });
    // The next four bindings repeat the pattern for the bt ImageButtons: last, center, next and
    // more, each cast to ImageButton.
    view = Utils.findRequiredView(source, R.id.ibtn_right_menu_bt_last, "field 'ibtnRightMenuBtLast' and method 'onViewClicked'");
    target.ibtnRightMenuBtLast = Utils.castView(view, R.id.ibtn_right_menu_bt_last, "field 'ibtnRightMenuBtLast'", ImageButton.class);
    ibtnRightMenuBtLastView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtn_right_menu_bt_center, "field 'ibtnRightMenuBtCenter' and method 'onViewClicked'");
    target.ibtnRightMenuBtCenter = Utils.castView(view, R.id.ibtn_right_menu_bt_center, "field 'ibtnRightMenuBtCenter'", ImageButton.class);
    ibtnRightMenuBtCenterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtn_right_menu_bt_next, "field 'ibtnRightMenuBtNext' and method 'onViewClicked'");
    target.ibtnRightMenuBtNext = Utils.castView(view, R.id.ibtn_right_menu_bt_next, "field 'ibtnRightMenuBtNext'", ImageButton.class);
    ibtnRightMenuBtNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtn_right_menu_bt_more, "field 'ibtnRightMenuBtMore' and method 'onViewClicked'");
    target.ibtnRightMenuBtMore = Utils.castView(view, R.id.ibtn_right_menu_bt_more, "field 'ibtnRightMenuBtMore'", ImageButton.class);
    ibtnRightMenuBtMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The LinearLayout holding the bt buttons is itself clickable and uses the same handler. A tap
    // on the container that no child button takes also reaches onViewClicked, with this layout as
    // v.
    view = Utils.findRequiredView(source, R.id.ll_right_menu_bt, "field 'llRightMenuBt' and method 'onViewClicked'");
    target.llRightMenuBt = Utils.castView(view, R.id.ll_right_menu_bt, "field 'llRightMenuBt'", LinearLayout.class);
    llRightMenuBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The music ids repeat the bt pattern: four ImageButtons, then their LinearLayout container at
    // ll_right_menu_music.
    view = Utils.findRequiredView(source, R.id.ibtn_right_menu_music_last, "field 'ibtnRightMenuMusicLast' and method 'onViewClicked'");
    target.ibtnRightMenuMusicLast = Utils.castView(view, R.id.ibtn_right_menu_music_last, "field 'ibtnRightMenuMusicLast'", ImageButton.class);
    ibtnRightMenuMusicLastView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtn_right_menu_music_center, "field 'ibtnRightMenuMusicCenter' and method 'onViewClicked'");
    target.ibtnRightMenuMusicCenter = Utils.castView(view, R.id.ibtn_right_menu_music_center, "field 'ibtnRightMenuMusicCenter'", ImageButton.class);
    ibtnRightMenuMusicCenterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtn_right_menu_music_next, "field 'ibtnRightMenuMusicNext' and method 'onViewClicked'");
    target.ibtnRightMenuMusicNext = Utils.castView(view, R.id.ibtn_right_menu_music_next, "field 'ibtnRightMenuMusicNext'", ImageButton.class);
    ibtnRightMenuMusicNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtn_right_menu_music_more, "field 'ibtnRightMenuMusicMore' and method 'onViewClicked'");
    target.ibtnRightMenuMusicMore = Utils.castView(view, R.id.ibtn_right_menu_music_more, "field 'ibtnRightMenuMusicMore'", ImageButton.class);
    ibtnRightMenuMusicMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_right_menu_music, "field 'llRightMenuMusic' and method 'onViewClicked'");
    target.llRightMenuMusic = Utils.castView(view, R.id.ll_right_menu_music, "field 'llRightMenuMusic'", LinearLayout.class);
    llRightMenuMusicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Same four-buttons-plus-container pattern for the fm ids.
    view = Utils.findRequiredView(source, R.id.ibtn_right_menu_fm_last, "field 'ibtnRightMenuFmLast' and method 'onViewClicked'");
    target.ibtnRightMenuFmLast = Utils.castView(view, R.id.ibtn_right_menu_fm_last, "field 'ibtnRightMenuFmLast'", ImageButton.class);
    ibtnRightMenuFmLastView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtn_right_menu_fm_center, "field 'ibtnRightMenuFmCenter' and method 'onViewClicked'");
    target.ibtnRightMenuFmCenter = Utils.castView(view, R.id.ibtn_right_menu_fm_center, "field 'ibtnRightMenuFmCenter'", ImageButton.class);
    ibtnRightMenuFmCenterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtn_right_menu_fm_next, "field 'ibtnRightMenuFmNext' and method 'onViewClicked'");
    target.ibtnRightMenuFmNext = Utils.castView(view, R.id.ibtn_right_menu_fm_next, "field 'ibtnRightMenuFmNext'", ImageButton.class);
    ibtnRightMenuFmNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtn_right_menu_fm_more, "field 'ibtnRightMenuFmMore' and method 'onViewClicked'");
    target.ibtnRightMenuFmMore = Utils.castView(view, R.id.ibtn_right_menu_fm_more, "field 'ibtnRightMenuFmMore'", ImageButton.class);
    ibtnRightMenuFmMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_right_menu_fm, "field 'llRightMenuFm' and method 'onViewClicked'");
    target.llRightMenuFm = Utils.castView(view, R.id.ll_right_menu_fm, "field 'llRightMenuFm'", LinearLayout.class);
    llRightMenuFmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Same pattern for the linein ids. Another group would need a field pair here, a cleared pair
    // in unbind, and handling in the target's click method.
    view = Utils.findRequiredView(source, R.id.ibtn_right_menu_linein_last, "field 'ibtnRightMenuLineinLast' and method 'onViewClicked'");
    target.ibtnRightMenuLineinLast = Utils.castView(view, R.id.ibtn_right_menu_linein_last, "field 'ibtnRightMenuLineinLast'", ImageButton.class);
    ibtnRightMenuLineinLastView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtn_right_menu_linein_center, "field 'ibtnRightMenuLineinCenter' and method 'onViewClicked'");
    target.ibtnRightMenuLineinCenter = Utils.castView(view, R.id.ibtn_right_menu_linein_center, "field 'ibtnRightMenuLineinCenter'", ImageButton.class);
    ibtnRightMenuLineinCenterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtn_right_menu_linein_next, "field 'ibtnRightMenuLineinNext' and method 'onViewClicked'");
    target.ibtnRightMenuLineinNext = Utils.castView(view, R.id.ibtn_right_menu_linein_next, "field 'ibtnRightMenuLineinNext'", ImageButton.class);
    ibtnRightMenuLineinNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtn_right_menu_linein_more, "field 'ibtnRightMenuLineinMore' and method 'onViewClicked'");
    target.ibtnRightMenuLineinMore = Utils.castView(view, R.id.ibtn_right_menu_linein_more, "field 'ibtnRightMenuLineinMore'", ImageButton.class);
    ibtnRightMenuLineinMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_right_menu_linein, "field 'llRightMenuLinein' and method 'onViewClicked'");
    target.llRightMenuLinein = Utils.castView(view, R.id.ll_right_menu_linein, "field 'llRightMenuLinein'", LinearLayout.class);
    llRightMenuLineinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The outer RelativeLayout is bound last and also forwards clicks, so touches it receives
    // outside every group come to the same handler with this layout as v.
    view = Utils.findRequiredView(source, R.id.rl_right_parent, "field 'rlRightParent' and method 'onViewClicked'");
    target.rlRightParent = Utils.castView(view, R.id.rl_right_parent, "field 'rlRightParent'", RelativeLayout.class);
    rlRightParentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the field to a local first, so the null check and the later clears use one value even
    // though the field is set to null right after.
    RightMenuView target = this.target;
    // A second call to unbind fails here, before touching any view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Marks the binding as used up; from here on, only the local copy reaches the target.
    this.target = null;

    // Nulls all twenty-two widget fields on the target. Code in RightMenuView that runs after
    // unbind sees null instead of views from the released layout, and must allow for that.
    target.bgRightMenu = null;
    target.ibtnRightMenuBtLast = null;
    target.ibtnRightMenuBtCenter = null;
    target.ibtnRightMenuBtNext = null;
    target.ibtnRightMenuBtMore = null;
    target.llRightMenuBt = null;
    target.ibtnRightMenuMusicLast = null;
    target.ibtnRightMenuMusicCenter = null;
    target.ibtnRightMenuMusicNext = null;
    target.ibtnRightMenuMusicMore = null;
    target.llRightMenuMusic = null;
    target.ibtnRightMenuFmLast = null;
    target.ibtnRightMenuFmCenter = null;
    target.ibtnRightMenuFmNext = null;
    target.ibtnRightMenuFmMore = null;
    target.llRightMenuFm = null;
    target.ibtnRightMenuLineinLast = null;
    target.ibtnRightMenuLineinCenter = null;
    target.ibtnRightMenuLineinNext = null;
    target.ibtnRightMenuLineinMore = null;
    target.llRightMenuLinein = null;
    target.rlRightParent = null;

    // Removing each listener breaks the link from the view to its anonymous listener, which holds
    // the target; the private copy is dropped next. Every private field is non-null here, because
    // the constructor either set all of them or threw.
    bgRightMenuView.setOnClickListener(null);
    bgRightMenuView = null;
    ibtnRightMenuBtLastView.setOnClickListener(null);
    ibtnRightMenuBtLastView = null;
    ibtnRightMenuBtCenterView.setOnClickListener(null);
    ibtnRightMenuBtCenterView = null;
    ibtnRightMenuBtNextView.setOnClickListener(null);
    ibtnRightMenuBtNextView = null;
    ibtnRightMenuBtMoreView.setOnClickListener(null);
    ibtnRightMenuBtMoreView = null;
    llRightMenuBtView.setOnClickListener(null);
    llRightMenuBtView = null;
    ibtnRightMenuMusicLastView.setOnClickListener(null);
    ibtnRightMenuMusicLastView = null;
    ibtnRightMenuMusicCenterView.setOnClickListener(null);
    ibtnRightMenuMusicCenterView = null;
    ibtnRightMenuMusicNextView.setOnClickListener(null);
    ibtnRightMenuMusicNextView = null;
    ibtnRightMenuMusicMoreView.setOnClickListener(null);
    ibtnRightMenuMusicMoreView = null;
    llRightMenuMusicView.setOnClickListener(null);
    llRightMenuMusicView = null;
    ibtnRightMenuFmLastView.setOnClickListener(null);
    ibtnRightMenuFmLastView = null;
    ibtnRightMenuFmCenterView.setOnClickListener(null);
    ibtnRightMenuFmCenterView = null;
    ibtnRightMenuFmNextView.setOnClickListener(null);
    ibtnRightMenuFmNextView = null;
    ibtnRightMenuFmMoreView.setOnClickListener(null);
    ibtnRightMenuFmMoreView = null;
    llRightMenuFmView.setOnClickListener(null);
    llRightMenuFmView = null;
    ibtnRightMenuLineinLastView.setOnClickListener(null);
    ibtnRightMenuLineinLastView = null;
    ibtnRightMenuLineinCenterView.setOnClickListener(null);
    ibtnRightMenuLineinCenterView = null;
    ibtnRightMenuLineinNextView.setOnClickListener(null);
    ibtnRightMenuLineinNextView = null;
    ibtnRightMenuLineinMoreView.setOnClickListener(null);
    ibtnRightMenuLineinMoreView = null;
    llRightMenuLineinView.setOnClickListener(null);
    llRightMenuLineinView = null;
    // Last pair; after this the binding holds no views and no target and cannot be reused.
    rlRightParentView.setOnClickListener(null);
    rlRightParentView = null;
  }
}
