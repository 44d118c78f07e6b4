/*
 * Keeps a rotating list of advertisement ids and hands out ad data for display, falling back to
 * bundled images when nothing usable is stored. Init asks the server for the ad configuration; a
 * successful reply reaches HandleAdInitialization through Notify, which then requests the ads.
 * HandleAdsFromServer persists new ads, starts their image downloads and rebuilds the id list from
 * the store, and HandleImgFromServer saves the downloaded image bytes. The _ads vector is shared
 * by GetAd and the reply handler, and both lock it while using it.
 */
package renvolia.mobile.framework;

import renvolia.mobile.framework.serialization.DAOAdConfig;
import renvolia.mobile.framework.serialization.DAOAdData;
import renvolia.mobile.framework.serialization.DAOAdRequest;
import renvolia.mobile.framework.serialization.DAOAdResponse;

import java.util.Enumeration;
import java.util.Vector;

public class AdMgr implements INotify
{
	DAOAdConfig adconfig;

	DAOAdData _defaultAd = null;
	DAOAdData _defaultPtAd = null;

	/**
	 * Ad ids kept as decimal strings in store order; the vector is cleared and refilled after
	 * every successful ads reply.
	 */
	Vector _ads = new Vector();
	/**
	 * Running count of rotations; taking it modulo the list size picks the slot, so with 3 ads and
	 * _index 5, slot 2 is shown and _index becomes 6.
	 */
	int _index = 0;

	public AdMgr()
	{
		_defaultAd = new DAOAdData();

		 _defaultAd._imgBitmap = Application.getTheApp().GetDeviceFactory().GetUtil().getBitmapResource("samplesponsor.png");

		_defaultPtAd = new DAOAdData();

		 _defaultPtAd._imgBitmap = Application.getTheApp().GetDeviceFactory().GetUtil().getBitmapResource("sponsor.png");

	}

	public void Init()
	{
		try
		{
			CommMgr.execute(false, new Cookie("CU_GET_ADCONFIG"), "CU_GET_ADCONFIG", this, new Object[0]);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public DAOAdData GetPtAd()

	{
		return _defaultPtAd;
	}

	public DAOAdData GetAd(int layoutid, String context, int ad)
	{
		synchronized (_ads)
		{
			DAOAdData addata = null;

			if (_ads.size() == 0)
			{
				addata = _defaultAd;
			}
			else
			{
				// Rotate through the stored ads
				int index = _index%_ads.size();
				// Incrementing before the check below means the refresh fires right after the last
				// slot is shown: 3 ads, slot 2 shown, 6 % 3 == 0.
				_index++;

				String adid = (String)_ads.elementAt(index);

				if ( adid != null )
				{
					// Ids are stored as strings, so they are parsed back to the int key the store
					// expects.
					addata = StoreMgr.AdvtStore.GetAdvt(Integer.parseInt(adid));
				}
	
				// An ad whose image has not yet arrived is replaced by the default ad, and in that
				// case no refresh is triggered.
				if (addata._imgdata == null)
				{
					addata = _defaultAd;
				}
				else if ( _index%_ads.size() == 0 )
				{
					// A full round has been shown; refresh the ads.
					GetAdsFromServer(-1, "", -1);
				}
			}

			return addata;
		}
	}

	public void GetAdsFromServer(int layoutid, String context, int adid)
	{
		try
		{
		  // The reply comes back through Notify under "CU_GET_ADS"; GetAd passes -1 values while
		  // HandleAdInitialization passes 0 values.
		  CommMgr.execute(false, new Cookie("CU_GET_ADS"), "CU_GET_ADS", this, new Object[] {new DAOAdRequest(layoutid, context, adid)});
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public void HandleAdInitialization(ExecutionContext ctx, Response resp)
	{
		ErrorObject err = resp.getError();
		
		// On failure no ads are requested, so GetAd keeps returning the default ad.
		if(err.getErrorCode() == 0) {
		   GetAdsFromServer(0, "", 0);
		}
	}

	public void HandleAdsFromServer(ExecutionContext ctx, Response resp)
	{
		ErrorObject err = resp.getError();
		
		if(err.getErrorCode() == 0) {

		  DAOAdResponse daoresponse = (DAOAdResponse)resp._Ret;

		  if (daoresponse.Ads != null)
		  {
	  		Enumeration enu = daoresponse.Ads.elements();

			if ( enu  != null )
			{
				while ( enu.hasMoreElements() )
				{
					DAOAdData addata = (DAOAdData) enu.nextElement();

					// Ads already in the store are neither persisted again nor have their images
					// fetched again.
					if (StoreMgr.AdvtStore.GetAdvt(addata._AdvertismentID) == null)
					{
						// New ad..update the appropriate image..
						StoreMgr.AdvtStore.Persist(addata._AdvertismentID, addata);

						// The cookie id carries the ad id so HandleImgFromServer can find which
						// stored ad the image belongs to.
						if(addata._ImageURL != null && addata._ImageURL.length() > 0)
						{
							//Use the URL..fetch the image using the API and update the store..
							ImageMgr.getImage(new Cookie("CU_GET_ADIMG", Integer.toString(addata._AdvertismentID)), addata._ImageURL, this);
						}
					}
				}
			}

		  //Recompute _ads.

			synchronized(_ads) 
			{
                // The list is rebuilt from everything in the store, not just this reply, so ads
                // persisted earlier stay in rotation.
                _ads.removeAllElements();
				Vector v = StoreMgr.AdvtStore.GetAds();

				//Re-do _ads AdvertismentID. Use string because DAOAdData's adid is int.

				for (	enu = v.elements(); enu.hasMoreElements();)
				{
					DAOAdData addata = (DAOAdData) enu.nextElement();
					_ads.addElement(Integer.toString(addata._AdvertismentID));
				}
			}

		  } //if (daoresponse.Ads != null)

		}
	}

	public void HandleImgFromServer(ExecutionContext ctx, Response resp)
	{
		ErrorObject err = resp.getError();
		
		if(err.getErrorCode() == 0) {

			Cookie cookie = (Cookie) ctx.getCookie();
			// The cookie id is the ad id that was set when the image request was issued in
			// HandleAdsFromServer.
			int adid = Integer.parseInt(cookie.getId()); 

			StoreMgr.AdvtStore.UpdateImage(adid, (byte[])resp._Ret);
		}
	}

	public void Notify(ExecutionContext ctx, Response resp)
	{

		Cookie cookie = (Cookie) ctx.getCookie();
		String method = cookie.getMethod();

		// Each request sets its cookie method to the same name as the web method, which is how
		// replies are routed here.
		if(method.equals("CU_GET_ADCONFIG"))
		{
			HandleAdInitialization(ctx, resp);
		}
		else if(method.equals("CU_GET_ADS"))
		{
			HandleAdsFromServer(ctx, resp);
		}
		else if(method.equals("CU_GET_ADIMG"))
		{
			HandleImgFromServer(ctx, resp);
		}
	}
}
