package com.zalrolix.freeway;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CrustyActivityTest
{
	@Test
	public void launchIsRefusedWithoutTheReleaseSignature()
	{
		CrustyActivity.app = null;
		assertThrows(Throwable.class, () -> Robolectric.buildActivity(CrustyActivity.class).create());

		ActivityController<CrustyActivity> controller = Robolectric.buildActivity(CrustyActivity.class);
		PackageInfo info = new PackageInfo();
		info.packageName = controller.get().getPackageName();
		info.signatures = new Signature[] { new Signature("0123") };
		shadowOf(controller.get().getPackageManager()).installPackage(info);
		assertThrows(ArithmeticException.class, controller::create);
		assertNull(CrustyActivity.app);
	}
}
