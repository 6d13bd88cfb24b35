/*
 * Completion handler for a Graph request that, whatever the response holds, sends the social
 * activity through its finish-and-go-home routine.
 */
package com.lorrarix.smartvoiceassistant;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

 class FacebookLogoutCallback implements GraphRequest.Callback {


		final ActivitySocial activity;

		FacebookLogoutCallback(ActivitySocial ac){
			activity=ac;
		}

		@Override
		public void onCompleted(GraphResponse graphResponse) {
			activity.finishAllAndGoHome();
		}
	}
