/*
 * Connects a native game engine to the Facebook Android SDK's Session API. The engine calls public
 * methods for login, friends, user details, invites, sharing and publishing. The dialog and
 * request methods post their SDK work to the main looper through the shared handler. Results go
 * back through the native callbacks, each run inside a Runnable given to MabActivity's
 * runOnRenderThread. The host activity must forward its lifecycle calls and onActivityResult so
 * the UiLifecycleHelper can track the session and pending share dialogs. For login,
 * AuthenticatedSessionStatusCallback decides how to open the session, and SessionStatusCallback
 * reports an opened active session to the engine.
 */
package com.galvarex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;

import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.model.OpenGraphAction;
import com.facebook.model.OpenGraphObject;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SIFFacebook 
{
	/**
	 * Set by every onCreate call and used as the context for dialogs, open requests and permission
	 * requests.
	 */
	private Activity activity = null;
	/**
	 * Created by the first onCreate, which the constructor makes, and kept afterwards. Later
	 * onCreate calls reuse it and only rebind the activity field, so the helper keeps the activity
	 * it was built with.
	 */
	private UiLifecycleHelper uiHelper = null;
	/**
	 * Shared by three paths: the UiLifecycleHelper, the read open request, and a direct call from
	 * AuthenticatedSessionStatusCallback when a session is already open.
	 */
	private Session.StatusCallback statusCallback = new SessionStatusCallback();
	private Session.StatusCallback authenticatedSessionStatusCallback = new AuthenticatedSessionStatusCallback();
	/**
	 * Passed to uiHelper.onActivityResult so that results from native share dialogs reach
	 * DialogCallback.
	 */
	private FacebookDialog.Callback dialogCallback = new DialogCallback();
	/**
	 * Holds a single permission name, used both to request publish permission and to test for it
	 * with contains.
	 */
	private static final String PERMISSIONS = "publish_stream";
	/**
	 * Set on the new-permissions request so onActivityResult can recognise the returning result by
	 * this code.
	 */
	private static final int PERMISSION_REQUEST_CODE = 12321;
	/**
	 * Bound to the main looper in the constructor, so methods called from any thread can run SDK
	 * and dialog work on the main thread.
	 */
	private Handler handler;
	/**
	 * The game receives results through these native methods. Each is invoked only from runnables
	 * handed to runOnRenderThread.
	 */
	public native void nativeOnFacebookLogIn(boolean state);
	public native void nativeOnFacebookFriendsListRecieved(String [] friend_ids, String [] friend_names);
	public native void nativeOnFacebookUserDetailRecieved(String uid, String access_token);
	public native void nativeOnFacebookInviteComplete(int recipient_count);
	public native void nativeOnFacebookShareComplete(boolean post_successful);
	public native void nativeOnFacebookPermissionsGranted(boolean permissions_granted);
	private long thiz;
	
	
	/**
	 * onCreate runs before the handler exists, so nothing reached from onCreate may post to the
	 * handler.
	 */
	public SIFFacebook(Activity activity, Bundle savedInstanceState)
	{
		onCreate(activity, savedInstanceState);
		
		// Setup compatibility with the old facebook sdk
		Settings.setPlatformCompatibilityEnabled(true);
		
		// Get a handler that can be used to post to the main thread
		handler = new Handler(Looper.getMainLooper());
	}
	
	/**
	 * Makes a blocking HTTPS call to the Graph "me" endpoint off the main thread. A true result
	 * keeps the session. A false result makes onPostExecute log out and retry authentication
	 * silently.
	 */
	private class ValidateAuthenticationTask extends AsyncTask<Void, Void, Boolean>
	{
		@Override
        protected Boolean doInBackground(Void... v)     
        {
            boolean session_valid = false;       
            
    		Session session = Session.getActiveSession();
    		if (session.isOpened() == false)
    		{
    			// A closed session is treated as valid and is not reset
        		MabLog.msg("SIFAndroidFacebook ValidateAuthentication: Session closed");
    			session_valid =true;
    		}
    		else
    		{
    			// Validate the session by trying to fetch the user's id, if Facebook answers with an error then the token is invalid
    			URL url = null;
    			try 
    			{
    				// The access token goes into the query string, so the request only tests the
    				// token and reads nothing else from the session.
    				url = new URL("https://graph.facebook.com/me?access_token="+session.getAccessToken());
    			} 
    			catch (MalformedURLException e1) 
    			{
    			}
    			
    			HttpURLConnection url_connection = null;
    			try
    			{
    				// Assigned before any reading so the IOException handler can inspect the
    				// connection's error stream.
    				url_connection = (HttpURLConnection)url.openConnection();

            		ByteArrayOutputStream response = new ByteArrayOutputStream();
            		// HttpURLConnection's getInputStream throws IOException for HTTP error
            		// statuses, so a Graph error answer jumps to the IOException handler below
            		// instead of being read here.
            		BufferedInputStream in = new BufferedInputStream(url_connection.getInputStream());
            		try
            		{
                		  int bytes_read = 0;
                		  byte[] buffer = new byte[1024];
                		  // Copies the body in 1024-byte chunks until read returns -1 at end of
                		  // stream.
                		  while ((bytes_read = in.read(buffer)) != -1)
                		  {
                			  response.write(buffer, 0, bytes_read);
                		  }
            		}
            		finally
            		{
            			// Closes the stream even if a write fails; the connection itself is
            			// released in the outer finally.
            			in.close();
            		}
            		MabLog.msg("SIFAndroidFacebook ValidateAuthentication: Responce: " + response.toString());

            		// Check if the response contains an error
            		JSONObject json = new JSONObject(response.toString());
            		// A body that parses but has an "error" key leaves session_valid false, which
            		// resets the session.
            		if (json.has("error") == false)
            		{
            			session_valid = true;
            		}
    			}
    			catch (IOException e)
    			{
    				// Only Facebook's error answer shows the token invalid: with no answer (offline, timed out) the session is kept
    				e.printStackTrace();
    				// Example: an HTTP 400 with a JSON error body makes getErrorStream non-null,
    				// so the result is false. A failure before any answer, such as no network,
    				// leaves the error stream null, so the result is true.
    				session_valid = url_connection == null || url_connection.getErrorStream() == null;
    			}
    			catch (Exception e) 
    			{
    				// Any other failure, such as a JSONException from a body that is not JSON,
    				// leaves session_valid false, so the session is reset.
    				e.printStackTrace();
    			}
    			finally
    			{
    				if (url_connection != null)
    				{
    					url_connection.disconnect();
    				}
    			}
    		}
    		
    		return Boolean.valueOf(session_valid);
        }   
		
        /**
         * AsyncTask runs this on the main thread, and it then posts again to the handler, so the
         * reset runs as a later main-thread message.
         */
        protected void onPostExecute(Boolean result_boolean) 
        {
        	final boolean result = result_boolean.booleanValue();
        	// Post back onto the main thread to perform ui operations
        	handler.post(new Runnable()
			{
				@Override
				public void run() 
				{
		    		// Only a false result acts. Logout clears the cached token before
		    		// Authenticate(false) tries again without showing the login UI.
		    		if (result == false)
		    		{
			    		// The facebook session is invalid, reset it here
	        			Logout();
	            		Authenticate(false);		    			
		    		}
				}
			});
       }
	} 
	
	/**
	 * Must also be forwarded from the host activity's onCreate. The constructor calls it too.
	 */
	public void onCreate(Activity activity, Bundle savedInstanceState)
	{
		this.activity = activity;
		Settings.setShouldAutoPublishInstall(true);

		if( uiHelper == null )
		{
			uiHelper = new UiLifecycleHelper(activity, statusCallback);
		}
		
		// Runs on every call with the given saved state, including the constructor's call.
		uiHelper.onCreate(savedInstanceState);
	}
	
	public void onSaveInstanceState(Bundle outState)
	{
		// Each lifecycle forwarder does nothing while there is no helper.
		if( uiHelper != null )
		{
			uiHelper.onSaveInstanceState(outState);
		}
	}

	public void onResume()
	{
		if( uiHelper != null )
		{
			uiHelper.onResume();
		}
	}

	public void onPause()
	{
		if( uiHelper != null )
		{
			uiHelper.onPause();
		}
	}

	public void onStop()
	{
		if( uiHelper != null )
		{
			uiHelper.onStop();
		}
	}

	public void onDestroy()
	{
		if( uiHelper != null )
		{
			uiHelper.onDestroy();
		}
	}
	
	/**
	 * Must be forwarded from the host activity. The helper handles both login results and
	 * share-dialog results; the latter go to dialogCallback.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{	
		MabLog.msg("SIFAndroidFacebook::onActivityResult(), requestCode: " + requestCode + ", resultCode: " + resultCode);
		
		Session session = Session.getActiveSession();
		MabLog.msg("Session: " + session);
		
		if( uiHelper != null )
		{
	   		uiHelper.onActivityResult(requestCode, resultCode, data, dialogCallback);
	   		
	   		// Only the permission request code triggers the native permission callback. If the
	   		// session is not open, no callback is sent at all.
	   		if(requestCode == PERMISSION_REQUEST_CODE)
	   		{
	   			MabLog.msg("Permissions Request Callback");
	   			
	   			// Read the result of the publish permissions request directly from the current session
	   			if(session.isOpened())
	   			{
		   			// True only when the session's permission list holds the exact
		   			// "publish_stream" string.
		   			final boolean success = session.getPermissions().contains(PERMISSIONS);
					MabActivity.getInstance().runOnRenderThread(new Runnable()
					{
						@Override
						public void run() 
						{
							nativeOnFacebookPermissionsGranted(success);
						}
					});
	   			}
	   		}
		}
    }
	
	/**
	 * With show_ui false, only a cached token can open the session silently. With true, the login
	 * UI may appear. The outcome comes through authenticatedSessionStatusCallback and ends, if
	 * successful, in nativeOnFacebookLogIn(true) from SessionStatusCallback.
	 */
	public void Authenticate(final boolean show_ui)
	{
		MabLog.msg("SIFAndroidFacebook Authenticating facebook now, show_ui: " + show_ui );
		
		// Post to the main thread to do the facebook call
    	handler.post(new Runnable()
    	{
    		@Override
    		public void run() 
    		{
    			MabLog.msg("SIFAndroidFacebook open active session if cached");
    			
    			// This will check if there is a pre-cached token and call our callback if it is valid, or pop up the
    	    	// log in dialog and then call our callback
    			Session.openActiveSession(activity, show_ui, authenticatedSessionStatusCallback);	
    		}
    	});		

	}
	
	/**
	 * Runs synchronously on the caller's thread and only reads the local open state. It makes no
	 * server check; ValidateAuthentication does that.
	 */
	public boolean IsAuthenticated()
	{
		Session session = Session.getActiveSession();
		boolean open = session.isOpened();
		MabLog.msg("SIFAndroidFacebook IsSessionOpen: " + open);
		return open;
	}
	
	public void ValidateAuthentication()
	{
		MabLog.msg("SIFAndroidFacebook ValidateAuthentication");
		
		(new ValidateAuthenticationTask()).execute();
	}
	
	/**
	 * Runs on the caller's thread and sends no native callback. Clearing the token means a later
	 * Authenticate cannot reuse a cached login.
	 */
	public void Logout()
	{
		Session session = Session.getActiveSession();
		
		MabLog.msg("SIFAndroidFacebook Logout");
		session.closeAndClearTokenInformation();
	}
	
	/**
	 * The callback sends results only when a list arrives. A failed request gives a null list, and
	 * then the engine is not called back.
	 */
	public void GetFriendsList()
	{
    	handler.post(new Runnable()
    	{
    		@Override
    		public void run() 
    		{
				Session session = Session.getActiveSession();
		        Request request = Request.newMyFriendsRequest(session, new Request.GraphUserListCallback() 
		        {
		        	@Override
					public void onCompleted(List<GraphUser> friends_list, Response response) 
					{
		        		if( friends_list != null )
		        		{
		        			// The arrays are index-aligned: friend_ids[i] and friend_names[i]
		        			// describe the same friend. For example, two friends give two arrays
		        			// of length 2.
		        			final String [] friend_ids = new String[friends_list.size()];
		        			final String [] friend_names = new String[friends_list.size()];
		        			int i = 0;
		        			for (GraphUser friend: friends_list) 
		        			{
		        				friend_ids[i] = friend.getId();
		        				friend_names[i] = friend.getName();
		        				i++;
		        			}
		        			
		        			// Post back onto the render thread to execute native code
		        			MabActivity.getInstance().runOnRenderThread(new Runnable()
		        			{
		        				private String [] friend_ids;
		        				private String [] friend_names;
		        				
		        				@Override
		        				public void run() 
		        				{
		        					nativeOnFacebookFriendsListRecieved(friend_ids, friend_names);
		        				}
		        				
		        				// Stores the arrays on the runnable and returns it, so the
		        				// instance can be built and passed inline.
		        				public Runnable init(String [] friend_ids, String [] friend_names)
		        				{
		        					this.friend_ids = friend_ids;
		        					this.friend_names = friend_names;
		        					return this;
		        				}
		        			}.init(friend_ids, friend_names));
		        		}
					}
		        });
		        request.executeAsync();
    		}
    	});		        
	}
	
	/**
	 * Sends the user's id with the active session's token. When no user arrives, no native
	 * callback is made.
	 */
	public void GetUserDetail()
	{
    	handler.post(new Runnable()
    	{
    		@Override
    		public void run() 
    		{
				Session session = Session.getActiveSession();
		        Request request = Request.newMeRequest(session, new Request.GraphUserCallback() 
		        {
					@Override
					public void onCompleted(GraphUser user, Response response) 
					{
						
						// Re-reads the active session at callback time, so the token sent is from
						// whatever session is active then.
						Session session = Session.getActiveSession();
						
						if (user != null) 
						{
				            try 
				            {
				            	MabLog.msg("SIFAndroidFacebook User Details Recieved " + user);
				            	final String uid = user.getId(); 
				            	// Both values are read inside the try; any exception is only
				            	// logged, and the engine is not called back.
				            	final String access_token = session.getAccessToken();
				            	
	        					MabActivity.getInstance().runOnRenderThread(new Runnable()
	        					{
            	
	        							@Override
	        							public void run() 
	        							{
	        								nativeOnFacebookUserDetailRecieved(uid, access_token);
	        							}
	            	
                	
	        					});
				            } 
				            catch (Exception e) 
				            {
				            	MabLog.msg("SIFAndroidFacebook Fail to get user details");
				            	e.printStackTrace();
				            }
						}					
					}
		        });
		        request.executeAsync();
    		}
    	});		        
	}
	
	
	/**
	 * GUIArgs is passed unchanged as the requests dialog's parameters. The callback reports how
	 * many recipients were sent.
	 */
	public void SendPlayAppRequest(final Bundle GUIArgs)
	{
    	handler.post(new Runnable()
    	{
    		@Override
    		public void run() 
    		{
    			WebDialog requestsDialog = (
    				new WebDialog.RequestsDialogBuilder(activity,
    						Session.getActiveSession(),
    						GUIArgs))
    						.setOnCompleteListener(new WebDialog.OnCompleteListener() {

    							@Override
    							public void onComplete(Bundle values,
    									FacebookException error) 
    							{
    								MabLog.msg("SIFAndroidFacebook Completed sending play app request");
    								
    								// Stays 0 when the dialog is cancelled or fails with no
    								// values. Otherwise it is the length of the "to" array; for
    								// example, three invited friends give 3.
    								int requests_sent = 0;
    								
    								if (values != null)
    								{
    									if (values.containsKey("to") == true)
    									{
    										String[] recipients = values.getStringArray("to");
    										requests_sent = recipients.length;
    									}
    								}
    								
    								final int requests_sent_final = requests_sent;
    						    	MabActivity.getInstance().runOnRenderThread(new Runnable()
    						    	{
    						    		@Override
    						    		public void run() 
    						    		{
    						    			nativeOnFacebookInviteComplete(requests_sent_final);
    						    		}
    						    	});
    							}
    						})
    						.build();
    			// The fullscreen flag is set on the window before show.
    			Window requestsDialogWindow = requestsDialog.getWindow();
    			requestsDialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    			requestsDialog.show();
    		}
    	});		        
	}

	/**
	 * Prefers the native share dialog when the device supports it. Its result returns through
	 * onActivityResult and dialogCallback. Otherwise it falls back to the web feed dialog, which
	 * reports directly. The native path reads the keys name, caption, description, link and
	 * picture.
	 */
	public void PostToFeed(final Bundle GUIArgs)
	{
    	handler.post(new Runnable()
    	{
    		@Override
    		public void run() 
    		{
    			if(FacebookDialog.canPresentShareDialog(
    					activity.getApplicationContext(),
    					FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) 
    			{
    				
    				
        			FacebookDialog shareDialog = (new FacebookDialog.ShareDialogBuilder(activity).setName(
    					GUIArgs.getString("name"))
    					.setCaption(GUIArgs.getString("caption"))
    					.setDescription(GUIArgs.getString("description"))
    					.setLink(GUIArgs.getString("link"))
    					.setPicture(GUIArgs.getString("picture")))
    					.build();
    				
    			// Tracking the pending call lets the helper match the later activity result to
    			// this dialog.
    			uiHelper.trackPendingDialogCall(shareDialog.present());
        		
    			} 
    			else 
    			{
    				// The web fallback passes the whole bundle as feed parameters rather than the
    				// five named keys.
    				WebDialog feedDialog = (
    					new WebDialog.FeedDialogBuilder(activity,
    						Session.getActiveSession(),
    						GUIArgs))
    						.setOnCompleteListener(new WebDialog.OnCompleteListener() {

    							@Override
    							public void onComplete(Bundle values,
    									FacebookException error) 
    							{
    								MabLog.msg("SIFAndroidFacebook Completed post to feed request");
    								boolean post_did_complete = false;
    								
    								if (values != null)
    								{
    									// A post counts as done only when the result bundle holds
    									// a post_id; a cancel or an error gives false.
    									if (values.containsKey("post_id") == true)
    									{
    										post_did_complete = true;
    									}
    								}
    								
    								final boolean post_did_complete_final = post_did_complete;
    						    	MabActivity.getInstance().runOnRenderThread(new Runnable()
    						    	{
    						    		@Override
    						    		public void run() 
    						    		{
    						    			nativeOnFacebookShareComplete(post_did_complete_final);
    						    		}
    						    	});
    							}
    						})
    						.build();
    				
    				Window feedDialogWindow = feedDialog.getWindow();
    				feedDialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    				feedDialog.show();
    			}
    		}
    	});		        
	}
	
	/**
	 * Synchronous device check used to gate both story methods.
	 */
	public boolean CanShareStory()
	{
		// Check if the dialog is available on this device
		boolean is_story_supported = FacebookDialog.canPresentOpenGraphActionDialog(activity.getApplicationContext(),
				FacebookDialog.OpenGraphActionDialogFeature.OG_ACTION_DIALOG);
		return is_story_supported;
	}
	
	/**
	 * If stories cannot be shared, this returns without any native callback. Reads object_name,
	 * object_url and action, plus an optional "image" Bitmap.
	 */
	public void PostStoryToFeed(final Bundle GUIArgs)
	{
	    if(CanShareStory())
	    {
	    	handler.post(new Runnable()
	    	{
	    		@Override
	    		public void run() 
	    		{
					final OpenGraphAction action = GraphObject.Factory.create(OpenGraphAction.class);	
					String object = GUIArgs.getString("object_name");
					// The action property named by object_name holds the object URL, and the same
					// name is passed to the builder as the preview property.
					action.setProperty(object, GUIArgs.getString("object_url"));
					if(GUIArgs.containsKey("image"))
					{
						// The "image" value must be a Bitmap, or the cast throws.
						Bitmap bitmap = (Bitmap)GUIArgs.get("image");
						List<Bitmap> images = new ArrayList<Bitmap>();
						images.add(bitmap);
					
						FacebookDialog shareDialog = (new FacebookDialog.OpenGraphActionDialogBuilder(activity,
							action,
							GUIArgs.getString("action"),
							object)
						.setImageAttachmentsForAction(
							images, true))
						.build();

						uiHelper.trackPendingDialogCall(shareDialog.present());
					}
					else
					{
						FacebookDialog shareDialog = (new FacebookDialog.OpenGraphActionDialogBuilder(activity,
								action,
								GUIArgs.getString("action"),
								object))
						.build();
							
						uiHelper.trackPendingDialogCall(shareDialog.present());
					}
	    		}
	    	});		        
	       
	    }
	}	
	
	/**
	 * Same flow as PostStoryToFeed, except that the object is built for posting from object_type
	 * and set on the action, not given as a URL.
	 */
	public void PostCustomStoryToFeed(final Bundle GUIArgs)
	{
	    if(CanShareStory())
	    {
	    	handler.post(new Runnable()
	    	{
	    		@Override
	    		public void run() 
	    		{
					final OpenGraphObject object = OpenGraphObject.Factory.createForPost(GUIArgs.getString("object_type"));
					final OpenGraphAction action = OpenGraphAction.Factory.createForPost();
					
					String object_name = GUIArgs.getString("object_name");
					action.setProperty(object_name, object);
					if(GUIArgs.containsKey("image"))
					{
						Bitmap bitmap = (Bitmap)GUIArgs.get("image");
						List<Bitmap> images = new ArrayList<Bitmap>();
						images.add(bitmap);
					
						FacebookDialog shareDialog = (new FacebookDialog.OpenGraphActionDialogBuilder(activity,
							action,
							GUIArgs.getString("action"),
							object_name)
						.setImageAttachmentsForAction(
							images, true))
						.build();

						uiHelper.trackPendingDialogCall(shareDialog.present());
					}
					else
					{
						FacebookDialog shareDialog = (new FacebookDialog.OpenGraphActionDialogBuilder(activity,
								action,
								GUIArgs.getString("action"),
								object_name))
						.build();
	
						uiHelper.trackPendingDialogCall(shareDialog.present());
					}
	    		}
	    	});		        
	       
	    }
	}	
	
	
	/**
	 * Returns the active session's token without checking whether the session is open.
	 */
	public String GetAuthenticationToken()
	{
		MabLog.msg("SIFAndroidFacebook::GetAuthenticationToken()");
		Session session = Session.getActiveSession();
		return session.getAccessToken();
	}
	
	/**
	 * Does nothing when there is no active session. The result comes back through onActivityResult
	 * under PERMISSION_REQUEST_CODE, and the default audience is set to friends.
	 */
	public void AddPublishPermissions()
	{
		MabLog.msg("SIFAndroidFacebook::AddPublishPermissions()");		
		Session session = Session.getActiveSession();
		if( session != null )
		{
	 		Session.NewPermissionsRequest newPermissionsRequest  =
	 		   new Session.NewPermissionsRequest(activity, PERMISSIONS)
	 			.setDefaultAudience(SessionDefaultAudience.FRIENDS)
	 		   .setRequestCode(PERMISSION_REQUEST_CODE);
			
	 		session.requestNewPublishPermissions(newPermissionsRequest);
		}
	}
	
	/**
	 * A missing session counts as having no publish permission.
	 */
	public boolean HasPublishPermissions()
	{
		MabLog.msg("SIFAndroidFacebook::HasPublishPermissions()");		
		Session session = Session.getActiveSession();
		return session == null ? false : session.getPermissions().contains(PERMISSIONS);
	}

	/**
	 * POSTs to me/scores with the score as a decimal string, for example 1500 becomes "1500". The
	 * outcome is only logged, and no native callback is made.
	 */
	public void PublishScore(long score)
	{
		MabLog.msg("SIFAndroidFacebook::PublishScore( " + score + " )");
		
		Bundle params = new Bundle();
	    params.putString("score", "" + score); // score
	    Request postRequest = new Request(
	            Session.getActiveSession(),
	            "me/scores",
	            params,
	            HttpMethod.POST,
	            new Request.Callback(){
	                                     
	                @Override
	                public void onCompleted(Response response) {
    		
	                	FacebookRequestError error = response.getError();
	                	
	                	if( error != null )
	                	{
	                		MabLog.msg("SIFAndroidFacebook::PublishScore() failed: " + error.getErrorMessage());	
	                	}
	                	else
	                	{
	                		MabLog.msg("SIFAndroidFacebook::PublishScore() success");
	                			
	                	}
	                }
	            }
	    );
	    Request.executeBatchAsync(postRequest);		

	}
	public void PublishAchievement(String achievementurl)
	{
		MabLog.msg("SIFAndroidFacebook::PublishAchievement( " + achievementurl + " )");
		
		Bundle params = new Bundle();
	    // String concatenation turns a null URL into the text "null".
	    params.putString("achievement", "" + achievementurl); // achievement
	    Request postRequest = new Request(
	            Session.getActiveSession(),
	            "me/achievements",
	            params,
	            HttpMethod.POST,
	            new Request.Callback(){
	                                     
	                @Override
	                public void onCompleted(Response response) {
    		
	                	FacebookRequestError error = response.getError();
	                	
	                	if( error != null )
	                	{
	                		MabLog.msg("SIFAndroidFacebook::PublishAchievement() failed: " + error.getErrorMessage());	
	                	}
	                	else
	                	{
	                		MabLog.msg("SIFAndroidFacebook::PublishAchievement() success");	
	                			
	                	}
	                }
	            }
	    );
	    Request.executeBatchAsync(postRequest);		

	}
	
	
	/**
	 * sceneName is used as the Graph path, and params are posted as given. As with the other
	 * publish methods, the result is only logged.
	 */
	public void PublishStory(String sceneName, Bundle params)
	{
		MabLog.msg("SIFAndroidFacebook::PublishStory( " + sceneName + ", " + params + " )");
		
	    Request postRequest = new Request(
	            Session.getActiveSession(),
	            sceneName,
	            params,
	            HttpMethod.POST,
	            new Request.Callback(){
	                                     
	                @Override
	                public void onCompleted(Response response) {
    		
	                	FacebookRequestError error = response.getError();
	                	
	                	if( error != null )
	                	{
	                		MabLog.msg("SIFAndroidFacebook::PublishStory() failed: " + error.getErrorMessage());	
	                	}
	                	else
	                	{
	                		MabLog.msg("SIFAndroidFacebook::PublishStory() success");	
	                			
	                	}
	                }
	            }
	    );
	    Request.executeBatchAsync(postRequest);		

	}
	
	/**
	 * Same request shape as PublishStory, with its own log messages.
	 */
	public void PublishCustomStory(String sceneName, Bundle params)
	{
		MabLog.msg("SIFAndroidFacebook::PublishCustomStory( " + sceneName + ", " + params + " )");
		
	    Request postRequest = new Request(
	            Session.getActiveSession(),
	            sceneName,
	            params,
	            HttpMethod.POST,
	            new Request.Callback(){
	                                     
	                @Override
	                public void onCompleted(Response response) {
    		
	                	FacebookRequestError error = response.getError();
	                	
	                	if( error != null )
	                	{
	                		MabLog.msg("SIFAndroidFacebook::PublishCustomStory() failed: " + error.getErrorMessage());	
	                	}
	                	else
	                	{
	                		MabLog.msg("SIFAndroidFacebook::PublishCustomStory() success");	
	                			
	                	}
	                }
	            }
	    );
	    Request.executeBatchAsync(postRequest);		

	}
	

	/**
	 * Receives native share-dialog results from uiHelper.onActivityResult. An error reports false,
	 * and a completion reports whether a post was made.
	 */
	private class DialogCallback implements FacebookDialog.Callback {
		@Override
		public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) 
		{
			MabLog.msg("SIFAndroidFacebook::DialogCallback() error");
			error.printStackTrace();
			MabActivity.getInstance().runOnRenderThread(new Runnable()
	    	{
	    		@Override
	    		public void run() 
	    		{
	    			nativeOnFacebookShareComplete(false);
	    		}
	    	});		
		}

		@Override
		public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) 
		{
			MabLog.msg("SIFAndroidFacebook::DialogCallback() completed");
			boolean post_did_complete = false;
			boolean did_not_cancel = false;
			
			// Example: a cancelled dialog gives false here, so the result is false. A completed
			// dialog with gesture "post" gives true. A completed dialog with any other gesture
			// gives false.
			did_not_cancel = FacebookDialog.getNativeDialogDidComplete(data);
			if( did_not_cancel == true ) 
			{
				String completion_gesture = FacebookDialog.getNativeDialogCompletionGesture(data);
				if( "post".equals(completion_gesture) ) 
				{
					post_did_complete = true;
				}
			}
			
			final boolean success = did_not_cancel && post_did_complete;
			MabActivity.getInstance().runOnRenderThread(new Runnable()
	    	{
	    		@Override
	    		public void run() 
	    		{
	    			nativeOnFacebookShareComplete(success);
	    		}
	    	});		
		}
		}
	
	
	// Callback to handle session login and error status
	private class AuthenticatedSessionStatusCallback implements Session.StatusCallback 
	{
		/**
		 * CREATED states open the session for read with statusCallback. Open states are forwarded
		 * to statusCallback. A failed login reports false. Every other state is only logged.
		 */
		@Override
		public void call(Session session, SessionState state, Exception exception) 
		{
			if(session != null) 
			{
				MabLog.msg("SIFAndroidFacebook::AuthenticatedSessionStatusCallback() session is not null");
				if( session.getState().equals(SessionState.CREATED_TOKEN_LOADED) || session.getState().equals(SessionState.CREATED) ) 
				{
					MabLog.msg("SIFAndroidFacebook::AuthenticatedSessionStatusCallback() open session for read");
					// Setting statusCallback on the open request means a successful open is
					// reported by SessionStatusCallback.
					Session.OpenRequest open_request = new Session.OpenRequest(activity).setCallback(statusCallback);
					session.openForRead(open_request);
				} 
				else if (session.getState().equals(SessionState.OPENED) || session.getState().equals(SessionState.OPENED_TOKEN_UPDATED)) 
				{
					// If a pre-loaded session (ie facebook app) has logged in pass that onto the status callback
					statusCallback.call(session, session.getState(), null);
				} 
				else if (session.getState().equals(SessionState.CLOSED_LOGIN_FAILED))
				{
					// The login dialog was cancelled or failed: the game is told it is not logged in
					MabActivity.getInstance().runOnRenderThread(new Runnable()
			    	{
			    		@Override
			    		public void run() 
			    		{
			    			nativeOnFacebookLogIn(false);
			    		}
			    	});
				}
				else
				{
					// Any other session state is only logged
					MabLog.msg("SIFAndroidFacebook::AuthenticatedSessionStatusCallback() session state is not CREATED or OPENED, state: " + state + ", exception: " + exception);
				}
			} 
			else 
			{
				// Session object is null
				MabLog.msg("SIFAndroidFacebook::AuthenticatedSessionStatusCallback() session is NULL, state: " + state + ", exception: " + exception);
			}
			
		}
	}

	// Called by the UiLifecycleHelper, AuthenticatedSessionStatusCallback, and the open request
	private class SessionStatusCallback implements Session.StatusCallback { 
		/**
		 * Reports only success: an open session sends nativeOnFacebookLogIn(true), and closed or
		 * failed states send nothing from here.
		 */
		@Override
	    public void call(Session session, SessionState state, Exception exception) 
	    {
			MabLog.msg("SIFAndroidFacebook::SessionStatusCallback() sessionState: " + state +" exception: " + exception);
			
			if (session.isOpened()) 
			{
				// The identity check keeps a session that is no longer the active one from
				// reporting a login.
				if( session == Session.getActiveSession() ) 
				{
		        	MabActivity.getInstance().runOnRenderThread(new Runnable()
			    	{
			    		@Override
			    		public void run() 
			    		{
			    			nativeOnFacebookLogIn(true);
			    		}
			    	});		
				}
			
			}
			
	    }
	}
}
