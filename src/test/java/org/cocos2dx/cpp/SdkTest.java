/*
 * Each test launches AppActivity and calls one of its SDK bridges. It then checks either the lines
 * the stubs log under their tags or the native calls recorded for the game side.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.igaworks.liveops.livepopup.PopUpHandler;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

// Analytics, IGAWorks and push, through the SDKs' stand-ins.
public class SdkTest extends GameTest
{
	@Test
	public void screenViewsAndEventsAreSentAsHits() {
		AppActivity activity = launch();
		activity.sendView("Shop");
		activity.sendEvent("c", "a", "l");

		List<String> hits = logs("GoogleAnalytics");
		// The event hit still reports screen Shop, because the Tracker stub keeps the last screen
		// name set.
		assertTrue(hits.contains("hit YOUR_GA_PROPERTY_ID screen Shop {&t=screenview}"));
		assertTrue(hits.contains("hit YOUR_GA_PROPERTY_ID screen Shop {&t=event, &ec=c, &ea=a, &el=l}"));
	}

	@Test
	public void popupDeepLinkTellsTheGameWhereToGo() {
		AppActivity activity = launch();
		// The popup's JSON goto value must reach the game through setPopupAction, and the list
		// must be empty once the popup is handled.
		PopUpHandler.currentPopupCpList = new ArrayList<String>(List.of("{\"goto\":\"shop\"}"));
		activity.adbrix_showPopup();
		assertTrue(natives().contains("setPopupAction(shop)"));
		assertTrue(PopUpHandler.currentPopupCpList.isEmpty());

		// An empty goto must make no second setPopupAction call and must leave the list as it was,
		// with one entry.
		PopUpHandler.currentPopupCpList = new ArrayList<String>(List.of("{\"goto\":\"\"}"));
		activity.adbrix_showPopup();
		assertEquals(1, natives().stream().filter(m -> m.startsWith("setPopupAction")).count());
		assertEquals(1, PopUpHandler.currentPopupCpList.size());
	}

	@Test
	public void cohortIsSetByNumber() {
		// Cohort "2" selects CohortVariable.COHORT_2, which logs by its enum name.
		launch().adbrix_cohort("2", "v");
		assertTrue(logs("IGAWorks").contains("setCustomCohort COHORT_2 v"));
	}

	@Test
	public void pushIdIsRegisteredOnceAndReused() {
		// The first launch registers and stores the id under PROPERTY_REG_ID. The second launch
		// finds it stored, so checkNewDevicePushID is false and GoogleCloudMessaging logs only one
		// register.
		AppActivity first = launch();
		assertTrue(first.checkNewDevicePushID());
		String stored = first.getSharedPreferences("AppActivity", 0).getString(AppActivity.PROPERTY_REG_ID, "");
		assertEquals(stored, first.getDevicePushID());

		AppActivity second = launch();
		assertFalse(second.checkNewDevicePushID());
		assertEquals(stored, second.getDevicePushID());
		assertEquals(1, logs("GoogleCloudMessaging").size());
	}
}
