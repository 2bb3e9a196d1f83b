/*
 * Shows modal dialogs for native code and sends button clicks back to it. Static entry points
 * forward to a lazily made singleton, which packs the arguments into a RequestObject and posts it
 * to its own Handler. That handler builds the dialog on its Looper's thread, first dismissing any
 * dialog already held in mCurrentDialog. Each button sends a prebuilt Message to the shared static
 * _Handler, which calls nativeAssertAlertViewResponse directly for assert dialogs and otherwise
 * posts nativeAlertViewResponse to the render thread. Until getInstance() has run, and after
 * CleanUp(), the static entry points do nothing.
 */
package com.galvarex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

public class SIFAlertView
{
    /**
     * Runs on the Looper of the thread that built the singleton and turns each request code into
     * the matching dialog; codes it does not know are dropped.
     */
    class RequestHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Every request carries a RequestObject, even a dismiss, whose fields are left null.
            RequestObject ro = (RequestObject) msg.obj;
            if (msg.what == kAlertRequest)
            {
                _Alert(ro.title, ro.message, ro.affirmative_message);
            }
            else if (msg.what == kOKRequest)
            {
                _OK(ro.title, ro.message, ro.affirmative_message);
            }
            else if (msg.what == kTwoButtonAlertRequest)
            {
            	_TwoButtonAlert(ro.title, ro.message, ro.accept_button, ro.cancel_button, ro.affirmative_message);
            }
            else if (msg.what == kMessageRequest)
            {
                _Message(ro.title, ro.message);
            }
            else if (msg.what == kAssertRequest)
            {
                _Assert(ro.message);
            }
            else if (msg.what == kDismissRequest)
            {
                _Dismiss();
            }
                
        }
    };
    
    private RequestHandler mRequestHandler;

    /**
     * The no-argument Handler binds to the calling thread's Looper, so the first getInstance()
     * call must come from a thread that has one.
     */
    private SIFAlertView()
    {
        mRequestHandler = new RequestHandler();
        mActivity = MabActivity.getInstance();
    }

    /**
     * Dismisses any dialog still held by this instance when it is garbage collected.
     */
    @Override
    protected void finalize() throws Throwable
    {
        mRequestHandler = null;
        _Dismiss();
        super.finalize();
    }

    /**
     * Dismisses on the calling thread instead of posting, then drops the singleton; later static
     * calls are ignored until getInstance() creates a new one.
     */
    public static void CleanUp()
    {
    	if (av != null)
    	{
    		av._Dismiss();
    	}
    	
        av = null;
    }
    
    /**
     * Shared by every dialog method so at most one dialog held here is on screen; calling it with
     * nothing shown does nothing.
     */
    private void _Dismiss()
    {
    	if (mCurrentDialog != null)
    	{
    		mCurrentDialog.dismiss();
    	}
        mCurrentDialog = null;
    }
    
    private void RequestDismiss()
    {
        RequestObject ro = new RequestObject();
        Message msg = Message.obtain();
        msg.obj = ro;
        msg.what = kDismissRequest;
        mRequestHandler.sendMessage(msg);
    }

    /**
     * Posts the dismiss so it runs in order after any dialog requests already queued.
     */
    public static void Dismiss()
    {
        if (av != null)
            av.RequestDismiss();
    }
    
    /**
     * Each button gets its own Message built before the dialog, so a click only has to send it;
     * Yes reports kPositiveClick (0) with affirmativeMessage, No reports kNegativeClick (1) with a
     * null obj.
     */
    private synchronized void _Alert(String title, String message,
            final String affirmativeMessage)
    {
        _Dismiss();
        
        // Message sent to _Handler when the positive button is clicked
        final Message positiveMsg = Message.obtain();
        positiveMsg.setTarget(_Handler);
        positiveMsg.what = SIFAlertView.kPositiveClick;
        positiveMsg.obj = affirmativeMessage;
        // Message sent to _Handler when the negative button is clicked
        final Message negativeMsg = Message.obtain();
        negativeMsg.setTarget(_Handler);
        negativeMsg.what = SIFAlertView.kNegativeClick;
        // show() returns the dialog, which is kept so the next request or Dismiss can close it.
        mCurrentDialog = new AlertDialog.Builder(mActivity)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton("No", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                    	negativeMsg.sendToTarget();
                    }
                })
                .setPositiveButton("Yes", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        positiveMsg.sendToTarget();
                    };
                }).show();
    }

    /**
     * Single-button form of _Alert: the only callback is kPositiveClick with affirmativeMessage.
     */
    private synchronized void _OK(String title,
            String message, final String affirmativeMessage)
    {
        _Dismiss();
        // Message sent to _Handler when the button is clicked
        final Message positiveMsg = Message.obtain();
        positiveMsg.setTarget(_Handler);
        positiveMsg.what = SIFAlertView.kPositiveClick;
        positiveMsg.obj = affirmativeMessage;

        mCurrentDialog = new AlertDialog.Builder(mActivity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        positiveMsg.sendToTarget();
                    };
                }).show();
    }
    
    /**
     * Same callbacks as _Alert, but the caller chooses both button labels.
     */
    private synchronized void _TwoButtonAlert(String title, String message, String accept_button,
    		String cancel_button, final String affirmativeMessage)
    {
        _Dismiss();
        
        // Message sent to _Handler when the accept button is clicked
        final Message positiveMsg = Message.obtain();
        positiveMsg.setTarget(_Handler);
        positiveMsg.what = SIFAlertView.kPositiveClick;
        positiveMsg.obj = affirmativeMessage;
        // Message sent to _Handler when the cancel button is clicked
        final Message negativeMsg = Message.obtain();
        negativeMsg.setTarget(_Handler);
        negativeMsg.what = SIFAlertView.kNegativeClick;
        mCurrentDialog = new AlertDialog.Builder(mActivity)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(cancel_button, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                    	negativeMsg.sendToTarget();
                    }
                })
                .setPositiveButton(accept_button, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        positiveMsg.sendToTarget();
                    };
                }).show();
    }
    
    /**
     * Has no buttons and sends no callback; the next request or Dismiss replaces or closes it.
     */
    private synchronized void _Message(String title, String message)
    {
    	_Dismiss();
        mCurrentDialog = new AlertDialog.Builder(mActivity)
                .setTitle(title)
                .setMessage(message).show();
    }

    /**
     * All three buttons tag their Message with the "assert" literal so _Handler routes them to
     * nativeAssertAlertViewResponse, which receives Break as 0, Continue as 1 and Ignore as 2.
     */
    private synchronized void _Assert(String message)
    {
    _Dismiss();	
    
        // Messages sent to _Handler for each button; the code tells which was clicked
        final Message breakMsg = Message.obtain();
        breakMsg.setTarget(_Handler);
        breakMsg.what = SIFAlertView.kPositiveClick;
        breakMsg.obj = "assert";

        final Message continueMsg = Message.obtain();
        continueMsg.setTarget(_Handler);
        continueMsg.what = SIFAlertView.kNegativeClick;
        continueMsg.obj = "assert";

        final Message ignoreMsg = Message.obtain();
        ignoreMsg.setTarget(_Handler);
        // kTwoButtonAlertRequest is 2, which here only serves as the Ignore code passed to native
        // code.
        ignoreMsg.what = SIFAlertView.kTwoButtonAlertRequest;
        ignoreMsg.obj = "assert";

        mCurrentDialog = new AlertDialog.Builder(mActivity)
                .setTitle("Assert")
                .setMessage(message)
                .setPositiveButton("Break", new DialogInterface.OnClickListener() 
                {
                	public void onClick(DialogInterface dialog, int id)
                    {
                		breakMsg.sendToTarget();
                    }
                })
                .setNeutralButton("Continue", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        continueMsg.sendToTarget();
                    };
                })
                .setNegativeButton("Ignore", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                    	ignoreMsg.sendToTarget();
                    };
                }).show();
    }

    /**
     * Can be called from any thread; the dialog itself is built later on the handler's thread.
     */
    public synchronized void RequestAlert(String title, String message,
            String affirmativeMessage)
    {
        RequestObject ro = new RequestObject();
        ro.title = title;
        ro.message = message;
        ro.affirmative_message = affirmativeMessage;
        Message msg = Message.obtain();
        msg.obj = ro;
        msg.what = kAlertRequest;
        mRequestHandler.sendMessage(msg);
    }

    /**
     * Static entry points like this one quietly drop the request when no singleton exists, so
     * nothing is shown and no callback follows.
     */
    public static void Alert(String title, String message,
            String affirmativeMessage)
    {
        if (av != null)
        {
            av.RequestAlert(title, message, affirmativeMessage);
        }
    }

    public synchronized void RequestOK(String title,
            String message, String affirmativeMessage)
    {
        RequestObject ro = new RequestObject();
        ro.title = title;
        ro.message = message;
        ro.affirmative_message = affirmativeMessage;
        Message msg = Message.obtain();
        msg.obj = ro;
        msg.what = kOKRequest;
        mRequestHandler.sendMessage(msg);
    }

    public static void OK(String title, String message,
            String affirmativeMessage)
    {
        if (av != null)
        {
            av.RequestOK(title, message, affirmativeMessage);
        }
    }
    
    /**
     * Both labels travel in the RequestObject; _TwoButtonAlert uses accept_button for the positive
     * button and cancel_button for the negative one.
     */
    public synchronized void RequestTwoButtonAlert(String title, String message, 
    		String accept_button, String cancel_button, String affirmativeMessage)
    {
        RequestObject ro = new RequestObject();
        ro.title = title;
        ro.message = message;
        ro.accept_button = accept_button;
        ro.cancel_button = cancel_button;
        ro.affirmative_message = affirmativeMessage;
        Message msg = Message.obtain();
        msg.obj = ro;
        msg.what = kTwoButtonAlertRequest;
        mRequestHandler.sendMessage(msg);
    }
    
    public static void TwoButtonAlert(String title, String message, 
    		String accept_button, String cancel_button, String affirmativeMessage)
    {
        if (av != null)
        {
            av.RequestTwoButtonAlert(title, message, accept_button, cancel_button, affirmativeMessage);
        }
    }

    public synchronized void RequestMessage(String title, String message)
    {
        RequestObject ro = new RequestObject();
        ro.title = title;
        ro.message = message;
        Message msg = Message.obtain();
        msg.obj = ro;
        msg.what = SIFAlertView.kMessageRequest;
        mRequestHandler.sendMessage(msg);
    }

    public static void MessageAlert(String title, String message)
    {
        if (av != null) av.RequestMessage(title, message);
    }

    /**
     * Only message is set; the assert dialog always titles itself "Assert".
     */
    public synchronized void RequestAssert(String message)
    {
        RequestObject ro = new RequestObject();
        ro.message = message;
        Message msg = Message.obtain();
        msg.obj = ro;
        msg.what = SIFAlertView.kAssertRequest;
        mRequestHandler.sendMessage(msg);
    }

    public static void AssertAlert(String message)
    {
        if (av != null) av.RequestAssert(message);
    }

    // Handler for the dialog button clicks
    private static Handler _Handler = new Handler()
    {
        // Runs on the thread that first loaded this class, since the Handler is created in a
        // static field initializer.
        @Override
        public void handleMessage(Message msg)
        {
            // If assert then we need to call the assert response 
            // other wise we have to call the alert view response
            if (msg.obj == "assert")
            {
                // Identity comparison works because the same string literal is interned across the
                // class; assert clicks call native code on this handler's thread, not the render
                // thread.
                nativeAssertAlertViewResponse(msg.what);
            }
            else
            {
            // The switch only logs; both click kinds go on to the same native callback.
            switch (msg.what)
            {
            case kPositiveClick:
                MabLog.msg("Positive click: " + msg.obj);
                break;
            case kNegativeClick:
                MabLog.msg("Negative click");
                break;
            default:
                break;
            }
            
            MabLog.msg("Alert messy " + msg.what + ", " + msg.obj);
            // Null for negative clicks, so a No press arrives as nativeAlertViewResponse(1, null).
            final String affirmativeMessage = (String) msg.obj;
            // Copied into final locals so the posted runnable does not read msg, which the Looper
            // may reuse once handleMessage returns.
            final int click = msg.what;
                
                // Fire the callback on the app's render thread
                MabActivity.getInstance().runOnRenderThread(new Runnable()
                {
                    public void run()
                    {
                        nativeAlertViewResponse(click, affirmativeMessage);
                    }
                });
            }
        }
    };

    /**
     * Lazily creates the singleton; the thread making the first call fixes which Looper
     * RequestHandler uses.
     */
    public static synchronized SIFAlertView getInstance()
    {
        if (av == null)
        {
            av = new SIFAlertView();
        }
        return av;
    }

    public static native void nativeAlertViewResponse(int MessageCode, String Message);

    public static native void nativeAssertAlertViewResponse(int MessageCode);
    
    /**
     * Click codes go to _Handler and request codes to RequestHandler, so the shared value 0 never
     * collides.
     */
    static final int kPositiveClick = 0;
    static final int kNegativeClick = 1;

    static final int kAlertRequest = 0;
    static final int kOKRequest = 1;
    static final int kTwoButtonAlertRequest = 2;
    static final int kMessageRequest = 3;
    static final int kAssertRequest = 5;
    static final int kDismissRequest = 4;
    
    static SIFAlertView av = null;
    private MabActivity mActivity = null;
    /**
     * Only the dialog last shown through this instance; _Dismiss closes it and sets it null.
     */
    private AlertDialog mCurrentDialog;
    
    /**
     * Plain argument carrier; each request fills just the fields its dialog reads.
     */
    public class RequestObject
    {
        public String title;
        public String message;
        public String affirmative_message;
        public String accept_button;
        public String cancel_button;
    };
}
