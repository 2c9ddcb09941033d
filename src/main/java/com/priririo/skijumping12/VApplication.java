/*
 * Process-wide setup that runs before any activity. It turns off the app rater and installs the
 * JAG public key into both App and the InAppBilling singleton. While USE_OPENFEINT is set, it also
 * initializes OpenFeint with settings chosen by BUILD_JAG. BUILD_TVP is always the inverse of
 * BUILD_JAG, so while BUILD_JAG is true every ternary picks the non-TVP value.
 */
package com.priririo.skijumping12;

import android.app.Application;

import com.openfeint.api.OpenFeint;
import com.openfeint.api.OpenFeintDelegate;
import com.openfeint.api.OpenFeintSettings;
import com.talbedor.engine.App;
import com.talbedor.engine.inAppBilling.InAppBilling;

import java.util.HashMap;
import java.util.Map;

public class VApplication extends Application {
	/**
	 * Compile-time switch between the two build variants, and each pair of OpenFeint fields below
	 * is selected by it.
	 */
	static final boolean BUILD_JAG = true;

	static final boolean BUILD_TVP = !BUILD_JAG;

	private static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAi3lwdnltipZxzypolMH/nHYy/OSWmS/gGJhUtnOR7+ZoD0XaOCuOeOGke+tNGSTjiU9V6zlkf2ttGT9YKVTwXIiNIr1Jc3MsY/d+5MFQMvr6i44zsAMLugF2xZBlI6HkiBXXVMgVTkGtInuZpKFDZaLJcUOZq4B4GkOQYwwJOE8oUczWBlBzf/zX1L25+i8zaVM/4ue7ZA+mniVzyg4Kkk8Uvq9G/EJiQmcqoJBZCJfidJZKRo/L6BQG0/s2m96afIyjzqOILVESwzuJTIIMK5JVHfKzwF72+gOzzsUoSiwi+f9PSxwa/u/7H1yphVE93YQhZS+VWtDLxlo+hT94eQIDAQAB";

	private static final String JAG_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAl7rFntzcJMXj2fZq8ur/UAH5Fd6GoorNYVELIuyZxIo2solqB4CBu6SKY0rjNOMkcOYIBbmP6ioifZNadnTc6uJcgPkkdXJX1SK2mblTDNnA0AmC73qpSUO0Ko7d0GrnHe6LPIvnHm3Uu9J6TwCN++8I88xb0fK4DR4kSpeoaskBhR/NLVBWEbE0chNAph1nJviyA5UIustndIeDTYUVv0pILa7fjRdvysHpGhWY0dI8wDt94SZ+RWIyfLzm1mrFmn1jtgZ76bNvYLNtbnrCDWe7L5x3N1pUcIsgdTaYlT7ZWKv+3Q9VxD0ETAtzxqwrpGFw5Oo85WWBWNOzL3UAJQIDAQAB";

	static final boolean USE_OPENFEINT = true;

	static final String gameName = "Ski Jumping 2012";

	static final String gameNameTVP = "SKOKI 2012";

	static final String gameKey = "YOUR_OPENFEINT_GAME_KEY";

	static final String gameKeyTVP = "YOUR_OPENFEINT_GAME_KEY_TVP";

	static final String gameSecret = "YOUR_OPENFEINT_GAME_SECRET";

	static final String gameSecretTVP = "YOUR_OPENFEINT_GAME_SECRET_TVP";

	static final String gameID = "YOUR_OPENFEINT_GAME_ID";

	static final String gameIDTVP = "YOUR_OPENFEINT_GAME_ID_TVP";

	@Override
	public void onCreate() {
		// DefaultActivity.onCreate reads this flag, so with it false the rater's title and package
		// name are never filled in.
		App.USE_APPRATER = false;
		super.onCreate();

		App.setPublicKey(JAG_PUBLIC_KEY);

		InAppBilling.getInstance().setPublicKey(JAG_PUBLIC_KEY);

		// This stays null when USE_OPENFEINT is false, and it is only read inside that branch.
		Map<String, Object> options = null;

		if (USE_OPENFEINT) {
			options = new HashMap<String, Object>();
			options.put("SettingCloudStorageCompressionStrategy",
					"CloudStorageCompressionStrategyDefault");

			OpenFeintSettings settings = new OpenFeintSettings(
					BUILD_JAG ? gameName : gameNameTVP, BUILD_JAG ? gameKey
							: gameKeyTVP, BUILD_JAG ? gameSecret
							: gameSecretTVP, BUILD_JAG ? gameID : gameIDTVP,
					options);

			// An empty anonymous delegate is passed, so no OpenFeint callbacks are overridden
			// here.
			OpenFeint.initialize(this, settings, new OpenFeintDelegate() {
			});
		}

	}
}
