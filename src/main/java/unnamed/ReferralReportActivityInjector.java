/*
 * Gives a ReferralReportActivity its lazily created presenter through the static injectPresenter.
 * The instance method injectMembers only throws UnsupportedOperationException.
 */
package unnamed;

import com.ralvalix.driver.ui.referral.report.ReferralReportActivity;

import dagger.Lazy;
import dagger.MembersInjector;

public final class ReferralReportActivityInjector implements MembersInjector<ReferralReportActivity> {

  // injection is done through injectPresenter
  @Override
  public void injectMembers(ReferralReportActivity instance) {
    throw new UnsupportedOperationException();
  }

  public static void injectPresenter(ReferralReportActivity activity, Lazy<ReferralReportPresenter> lazy) {
    activity.presenter = lazy;
  }
}
