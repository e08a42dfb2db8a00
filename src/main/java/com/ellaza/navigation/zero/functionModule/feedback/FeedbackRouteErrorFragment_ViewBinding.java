/*
 * Connects a FeedbackRouteErrorFragment to the views inside a root view and to its click handlers,
 * and disconnects them again. The constructor looks up each required id through ButterKnife's
 * Utils and stores the cast view in a fragment field. For clickable ids it also keeps the view
 * here and installs a DebouncingOnClickListener that calls the matching fragment method. unbind
 * clears those fragment fields and listeners. It must run at most once per binding, because the
 * target field doubles as the "still bound" marker.
 */
package com.ellaza.navigation.zero.functionModule.feedback;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.view.CommonTitleBar;
import com.ellaza.navigation.zero.view.CustomLinearLayout;
import com.ellaza.navigation.zero.view.CustomScaleView;
import com.ellaza.navigation.zero.view.EditTextWithKeyboard;

public class FeedbackRouteErrorFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value means the bindings have already been cleared.
   */
  private FeedbackRouteErrorFragment target;

  /**
   * The clickable views are held here only so that unbind can remove their listeners. Four of
   * them, the locate, road-blocked, scheme-bypass and other-questions views, have no matching
   * fragment field.
   */
  private View reportErrorsConfirmView;

  private View submissionView;

  private View constructionClosedView;

  private View oneWayTrafficView;

  private View noSteeringView;

  private View noWayView;

  private View locateToMyPositionView;

  private View otherQuestionsView;

  private View roadBlockedView;

  private View schemeBypassView;

  public FeedbackRouteErrorFragment_ViewBinding(final FeedbackRouteErrorFragment target,
      View source) {
    this.target = target;

    View view;
    // If the id is missing or the view has the wrong class, the lookup fails with an error that
    // quotes the description string.
    target.mRlPositionIconContainer = Utils.findRequiredViewAsType(source, R.id.rl_positionIconContainer, "field 'mRlPositionIconContainer'", RelativeLayout.class);
    // The view is looked up once and then cast, because the same view serves both as a fragment
    // field and as a click target, as the description names both.
    view = Utils.findRequiredView(source, R.id.tv_report_errors_confirm, "field 'mTvReportErrorsConfirm' and method 'reportErrorsConfirm'");
    target.mTvReportErrorsConfirm = Utils.castView(view, R.id.tv_report_errors_confirm, "field 'mTvReportErrorsConfirm'", TextView.class);
    reportErrorsConfirmView = view;
    // ButterKnife's debouncing listener filters rapid repeated clicks before doClick forwards the
    // click to the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.reportErrorsConfirm();
      }
    });
    target.mIvPositionIcon = Utils.findRequiredViewAsType(source, R.id.iv_positionIcon, "field 'mIvPositionIcon'", ImageView.class);
    target.mEtDescription = Utils.findRequiredViewAsType(source, R.id.et_description, "field 'mEtDescription'", EditTextWithKeyboard.class);
    target.mEtTelephone = Utils.findRequiredViewAsType(source, R.id.et_telephone, "field 'mEtTelephone'", EditTextWithKeyboard.class);
    target.mLlProblemTag = Utils.findRequiredViewAsType(source, R.id.ll_problem_tag, "field 'mLlProblemTag'", LinearLayout.class);
    // The handler name tv_submission is the fragment's method name as it stands.
    view = Utils.findRequiredView(source, R.id.tv_submission, "field 'mTvSubmission' and method 'tv_submission'");
    target.mTvSubmission = Utils.castView(view, R.id.tv_submission, "field 'mTvSubmission'", TextView.class);
    submissionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tv_submission();
      }
    });
    target.mTvQuestionTypeTip = Utils.findRequiredViewAsType(source, R.id.tv_question_type_tip, "field 'mTvQuestionTypeTip'", TextView.class);
    target.mLlBottomView = Utils.findRequiredViewAsType(source, R.id.ll_bottom_view, "field 'mLlBottomView'", LinearLayout.class);
    target.mLlProblemDescription = Utils.findRequiredViewAsType(source, R.id.ll_problem_description, "field 'mLlProblemDescription'", CustomLinearLayout.class);
    target.mLlReportErrors = Utils.findRequiredViewAsType(source, R.id.ll_report_errors, "field 'mLlReportErrors'", LinearLayout.class);
    target.mRlChoiceQuestion = Utils.findRequiredViewAsType(source, R.id.rl_choice_question, "field 'mRlChoiceQuestion'", RelativeLayout.class);
    // The scale view is typed as CustomScaleView, so the layout must hold that class at this id or
    // binding fails.
    target.mCustomScaleSelectPoint = Utils.findRequiredViewAsType(source, R.id.customScaleSelectPoint, "field 'mCustomScaleSelectPoint'", CustomScaleView.class);
    // The next four problem-type labels, construction closed, one way, no steering and no way,
    // follow the same field-plus-click pattern, each calling its own fragment method.
    view = Utils.findRequiredView(source, R.id.tv_construction_closed, "field 'mTvConstructionClosed' and method 'construction_closed'");
    target.mTvConstructionClosed = Utils.castView(view, R.id.tv_construction_closed, "field 'mTvConstructionClosed'", TextView.class);
    constructionClosedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.construction_closed();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_one_way_traffic, "field 'mTvOneWayTraffic' and method 'one_way_traffic'");
    target.mTvOneWayTraffic = Utils.castView(view, R.id.tv_one_way_traffic, "field 'mTvOneWayTraffic'", TextView.class);
    oneWayTrafficView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.one_way_traffic();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_no_steering, "field 'mTvNoSteering' and method 'no_steering'");
    target.mTvNoSteering = Utils.castView(view, R.id.tv_no_steering, "field 'mTvNoSteering'", TextView.class);
    noSteeringView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.no_steering();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_no_way, "field 'mTvNoWay' and method 'no_way'");
    target.mTvNoWay = Utils.castView(view, R.id.tv_no_way, "field 'mTvNoWay'", TextView.class);
    noWayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.no_way();
      }
    });
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", CommonTitleBar.class);
    // This id is bound only for its click; the fragment keeps no field for it.
    view = Utils.findRequiredView(source, R.id.iv_locateToMyPosition, "method 'locateToMyPosition'");
    locateToMyPositionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.locateToMyPosition();
      }
    });
    // The road-blocked, scheme-bypass and other-questions containers are bound the same way, as
    // click targets only.
    view = Utils.findRequiredView(source, R.id.rl_road_blocked, "method 'roadBlocked'");
    roadBlockedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.roadBlocked();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_scheme_bypass, "method 'schemeBypass'");
    schemeBypassView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.schemeBypass();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_other_questions, "method 'otherQuestions'");
    otherQuestionsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.otherQuestions();
      }
    });
  }

  @Override
  public void unbind() {
    // Copying to a local first lets the field be nulled at once while the fragment's fields are
    // still cleared.
    FeedbackRouteErrorFragment target = this.target;
    // A second unbind call finds target null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every view field set in the constructor is nulled, so the fragment no longer holds these
    // views.
    target.mRlPositionIconContainer = null;
    target.mTvReportErrorsConfirm = null;
    target.mIvPositionIcon = null;
    target.mEtDescription = null;
    target.mEtTelephone = null;
    target.mLlProblemTag = null;
    target.mTvSubmission = null;
    target.mTvQuestionTypeTip = null;
    target.mLlBottomView = null;
    target.mLlProblemDescription = null;
    target.mLlReportErrors = null;
    target.mRlChoiceQuestion = null;
    target.mCustomScaleSelectPoint = null;
    target.mTvConstructionClosed = null;
    target.mTvOneWayTraffic = null;
    target.mTvNoSteering = null;
    target.mTvNoWay = null;
    target.mTitleBar = null;

    // Each listener refers to the fragment, so it is removed from its view before this object
    // drops the view.
    reportErrorsConfirmView.setOnClickListener(null);
    reportErrorsConfirmView = null;
    submissionView.setOnClickListener(null);
    submissionView = null;
    constructionClosedView.setOnClickListener(null);
    constructionClosedView = null;
    oneWayTrafficView.setOnClickListener(null);
    oneWayTrafficView = null;
    noSteeringView.setOnClickListener(null);
    noSteeringView = null;
    noWayView.setOnClickListener(null);
    noWayView = null;
    locateToMyPositionView.setOnClickListener(null);
    locateToMyPositionView = null;
    roadBlockedView.setOnClickListener(null);
    roadBlockedView = null;
    schemeBypassView.setOnClickListener(null);
    schemeBypassView = null;
    otherQuestionsView.setOnClickListener(null);
    otherQuestionsView = null;
  }
}
