/*
 * Holds the ad configuration read from a JSON object and picks a banner or interstitial publisher
 * from it by weighted random draw. loadAdsParser fills three pieces of shared state: default
 * weight lists, per-country weight lists keyed by lowercased ISO code, and publisher definitions
 * keyed by integer id. A pick resolves a country config from the device country, or takes the
 * defaults when forced, draws an id from its weight list, then looks that id up in the
 * definitions. A pick returns null until the definitions contain the drawn id.
 */
package com.gi.adslibrary.parser;

import com.gi.adslibrary.data.CountryConfig;
import com.gi.adslibrary.data.DefaultConfig;
import com.gi.adslibrary.data.PublicityData;
import com.gi.adslibrary.data.PublisherWeight;
import com.gi.adslibrary.util.SystemUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdsParser {
	public static final String TAG_ADS="ads";
	
	private static final String 	TAG_PUBLISHER="publisher";
	private static final String		TAG_PUBLISHER_INTERSTITIAL="publisher_interstitial";
	
	// publisher default
	private static final String		TAG_PUBLICITY_DEFAULT = "publicityDefault";
	private static final String		TAG_PUBLICITY_INTERSTITIAL_DEFAULT="publicityInterstitialDefault";

	// publisher by country
	private static final String		TAG_PUBLICITY_BY_COUNTRY="publicityByCountry";
	
	private static final String TAG_ISO_CODE="iso_code";

	// publisher data
	private static final String		TAG_PUBLICITY_PUBLISHERS="publicityPublishers";
	private static final String 	TAG_PUBLICITY_ID="id";
	private static final String 	TAG_PUBLICITY_NAME="name";
	private static final String 	TAG_PUBLICITY_PARAMETERS="parameters";
	private static final String 	TAG_PUBLICITY_PARAMETER_KEY="key";
	private static final String 	TAG_PUBLICITY_PARAMETER_VALUE="value";
	private static final String 	TAG_PUBLICITY_HAS_INTERSTITIAL="hasInterstitial";
	private static final String 	TAG_PUBLICITY_PUBLISHER_ID="publisherID";
	private static final String 	TAG_PUBLICITY_WEIGHT="weight";

	/**
	 * Created on the first shareAdsParser call and reused afterwards; the private constructor
	 * keeps other classes from making a second instance.
	 */
	private static AdsParser adsParser;

	/**
	 * Replaced as a whole by each load that carries publicityByCountry; a load without that key
	 * keeps the previous map.
	 */
	private Map<String, CountryConfig> 	publishersByCountryMap = new HashMap<String, CountryConfig>();
	/**
	 * Replaced as a whole by each load that carries publicityPublishers, otherwise kept.
	 */
	private Map<Integer, PublicityData> publishersConfigMap = new HashMap<Integer, PublicityData>();
	/**
	 * Unlike the two maps, this object is kept across loads; only its banner or interstitial list
	 * is overwritten, each only when its key is present.
	 */
	private DefaultConfig 							publishersDefault	= new DefaultConfig();
	/**
	 * Seeded with the clock, so draws differ between runs.
	 */
	private Random 								randomPublisher 	= new Random(System.currentTimeMillis());
	
	private AdsParser() {}
	
	public static AdsParser shareAdsParser() {
		if(adsParser == null) {
			adsParser = new AdsParser();
		}
		
		return adsParser;
	}
	
	/**
	 * A null adsJson changes nothing, and an absent key leaves its state as it was. A present key
	 * whose value is not an array makes getJSONArray throw, and readListPublicities throws on a
	 * malformed publisher; either aborts the rest of the load, while steps already done stay
	 * applied.
	 */
	public void loadAdsParser(JSONObject adsJson) throws Exception {
		List<PublisherWeight> publishers;
		
		if (null != adsJson){
			if (adsJson.has(TAG_PUBLICITY_DEFAULT)){
				publishers = processPublishersWeight(adsJson.getJSONArray(TAG_PUBLICITY_DEFAULT));
				publishersDefault.setBannerPublishers(publishers);
			}
			
			if (adsJson.has(TAG_PUBLICITY_INTERSTITIAL_DEFAULT)){
				publishers = processPublishersWeight(adsJson.getJSONArray(TAG_PUBLICITY_INTERSTITIAL_DEFAULT));
				publishersDefault.setInterstitialPublishers(publishers);
			}
			
			if (adsJson.has(TAG_PUBLICITY_BY_COUNTRY)){
				publishersByCountryMap = processPublishersByCountry(adsJson.getJSONArray(TAG_PUBLICITY_BY_COUNTRY));
			}
			
			if (adsJson.has(TAG_PUBLICITY_PUBLISHERS)){
				// The map is assigned only after readListPublicities returns, so a parse failure
				// keeps the old definitions.
				publishersConfigMap = readListPublicities(adsJson.getJSONArray(TAG_PUBLICITY_PUBLISHERS));
			}
		}
	}
	
	/**
	 * Entries without iso_code are dropped. A malformed entry is logged and skipped without
	 * stopping the rest. A repeated iso_code keeps the last entry. Keys are stored lowercased,
	 * as lookup lowercases.
	 */
	private Map<String, CountryConfig> processPublishersByCountry(JSONArray array)  {
		CountryConfig _cconfig;
		JSONObject _object;
		Map<String, CountryConfig> _map = new HashMap<String, CountryConfig>();
		String _isoCode = null;
		int _i, _len;
		
		if(null != array)
		{
			for ( _i = 0, _len = array.length(); _i < _len; ++_i)
			{
				try {
					_object = array.getJSONObject(_i);
					_cconfig = new CountryConfig();
					_isoCode = null;
					
					if (_object.has(TAG_ISO_CODE)) {
						_isoCode = _object.getString(TAG_ISO_CODE);
						_cconfig.setIsoCode(_isoCode);
					}
					if (_object.has(TAG_PUBLISHER)) {
						_cconfig.setBannerPublishers(processPublishersWeight(_object.getJSONArray(TAG_PUBLISHER)));
					}
					if (_object.has(TAG_PUBLISHER_INTERSTITIAL)) {
						_cconfig.setInterstitialPublishers(processPublishersWeight(_object.getJSONArray(TAG_PUBLISHER_INTERSTITIAL))); 
					}
					if (null != _isoCode) {
						_map.put(_isoCode.toLowerCase(), _cconfig);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} 
			}
		}
		return _map;		
	}


	/**
	 * Entries without an id, or whose id or weight cannot be read as an int, are skipped with the
	 * JSONException printed. A null or empty array gives an empty list, never null. The list is
	 * sorted by PublisherWeight's own ordering, which fixes the order in which the draw adds
	 * weights.
	 */
	private List<PublisherWeight> processPublishersWeight(JSONArray array) {
		List<PublisherWeight> list = new ArrayList<PublisherWeight>();
		PublisherWeight publisher;
		JSONObject object;
		Integer publisherID;
		int i, len;

		if (null != array) {
			for (i = 0, len = array.length(); i < len; ++i) {
				try {
					object = array.getJSONObject(i);
					publisher = new PublisherWeight();
					publisherID = null;
					
					if (object.has(TAG_PUBLICITY_ID)) {
						publisherID = object.getInt(TAG_PUBLICITY_ID);
						publisher.setId(publisherID);
					}
					
					if (object.has(TAG_PUBLICITY_WEIGHT)) {
						publisher.setWeight(object.getInt(TAG_PUBLICITY_WEIGHT));
					}
					
					if (null != publisherID) {
						list.add(publisher);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			if ((null != list) && (list.size() > 0)) {
				Collections.sort(list);
			}
		}

		return list;
	}

	/**
	 * Returns null when no country is known, the country's own entry when its lowercased code is a
	 * key (for example "ES" finds "es"), and the defaults otherwise, including when the country
	 * map is null.
	 */
	public CountryConfig getPublisherConfigByCountryIsoCode(){
		CountryConfig _cconfig = null;
		String _isoCode = SystemUtility.getCountryPhone();
		if (null != _isoCode) {
			_isoCode = _isoCode.toLowerCase();
			if((null != publishersByCountryMap) && (publishersByCountryMap.containsKey(_isoCode))){
				_cconfig = publishersByCountryMap.get(_isoCode);
				if (null == _cconfig) {
					_cconfig = null;
				}
			}else{
				_cconfig = publishersDefault;
			}
		}
		return _cconfig;
	}
	
	/**
	 * Returns null when the draw gives -1 or an id with no definition. Without forzePublisher the
	 * country config is resolved here as a gate and again inside getNextBannerPublisher.
	 */
	public PublicityData getBannerPublisherByCountryIsoCode(boolean forzePublisher){
		PublicityData _publicityPublisher = null;
		Integer _publisherId = -1;
		// Null is returned without picking when no country config resolves, unless
		// forzePublisher uses the defaults.
		if ((forzePublisher || null != getPublisherConfigByCountryIsoCode()) && null != publishersConfigMap) {
			_publisherId = getNextBannerPublisher(forzePublisher);
			if ((_publisherId >= 0) && (publishersConfigMap.containsKey(_publisherId))) {
				_publicityPublisher = publishersConfigMap.get(_publisherId);
			}
		}
		return _publicityPublisher;
	}
	
	/**
	 * Same flow as the banner method, drawing from the interstitial lists.
	 */
	public PublicityData getInterstitialPublisherByCountryIsoCode(boolean forzePublisher){
		PublicityData _publicityPublisher = null;
		Integer _publisherId = -1;
		
		if ((forzePublisher || null != getPublisherConfigByCountryIsoCode()) && null != publishersConfigMap) {
			_publisherId = getNextInterstitialPublisher(forzePublisher);
			if ((_publisherId >= 0) && (publishersConfigMap.containsKey(_publisherId))) {
				_publicityPublisher = publishersConfigMap.get(_publisherId);
			}
		}
		return _publicityPublisher;
	}
	
	/**
	 * Draws r uniformly in 0..99 and walks the list adding weights until the running sum exceeds
	 * r, so weights act as percentages whatever their total. With weights 30, 50, 20 and r = 45
	 * the sums are 30 then 80, so the second id wins. Weights 30, 20 with r = 70 never pass r and
	 * give -1; weight beyond a running sum of 100 is never reached.
	 */
	private Integer getNextBannerPublisher(boolean forzePublisher){
		CountryConfig _cconfig;
		List<PublisherWeight> _publishers;
		PublisherWeight _publisher;
		Integer _publisherId = -1;
		int _i, _len, _random, _accumulateWeight = 0;
		
		if (!forzePublisher) {
			_cconfig = getPublisherConfigByCountryIsoCode();
		}else{
			_cconfig = publishersDefault;
		}
			
		if (null != _cconfig) {
			_publishers = _cconfig.getBannerPublishers();
			if ((null != _publishers) && (_publishers.size() > 0)) {
				_random = randomPublisher.nextInt(100);
				for (_i = 0, _len = _publishers.size(); (_i < _len) && (_publisherId == -1); ++_i) {
					_publisher = _publishers.get(_i);
					_accumulateWeight += _publisher.getWeight();
					// The strict comparison means a zero-weight entry is never chosen, since it
					// cannot raise the sum past r.
					if (_accumulateWeight > _random) {
						_publisherId =_publisher.getId(); 
					}
				}
			}
		}
		
		return _publisherId;
	}
	
	/**
	 * Interstitial twin of getNextBannerPublisher with the same draw rules; forzePublisher skips
	 * the country lookup.
	 */
	private Integer getNextInterstitialPublisher(boolean forzePublisher){
		CountryConfig _cconfig;
		List<PublisherWeight> _publishers;
		PublisherWeight _publisher;
		Integer _publisherId = -1;
		int _i, _len, _random, _accumulateWeight = 0;
		
		if (!forzePublisher) {
			_cconfig = getPublisherConfigByCountryIsoCode();
		}else{
			_cconfig = publishersDefault;
		}
		
		if (null != _cconfig) {
			_publishers = _cconfig.getInterstitialPublishers();
			if ((null != _publishers) && (_publishers.size() > 0)) {
				_random = randomPublisher.nextInt(100);
				for (_i = 0, _len = _publishers.size(); (_i < _len) && (_publisherId == -1); ++_i) {
					_publisher = _publishers.get(_i);
					_accumulateWeight += _publisher.getWeight();
					if (_accumulateWeight > _random) {
						_publisherId =_publisher.getId(); 
					}
				}
			}
		}
		
		return _publisherId;
	}
	
	/**
	 * Unlike the weight parsers, a JSONException here, such as a non-object entry or a wrongly
	 * typed field, is not caught, so one bad entry aborts the whole list. A missing
	 * hasInterstitial or weight becomes false or 0, and publishers sharing an id keep the last
	 * one.
	 */
	private Map<Integer, PublicityData> readListPublicities(JSONArray jsonArray) throws JSONException{
		Map<Integer, PublicityData> _localPublishersConfigMap = new HashMap<Integer, PublicityData>();
		PublicityData _publishers;
		JSONObject _parameterObject, _object;
		JSONArray _parametersArray;
		HashMap<String, String> _parameters;

		if (null != jsonArray){
			for (int i=0; i < jsonArray.length(); i++) {
				_object = jsonArray.getJSONObject(i);
				_publishers = new PublicityData();
				
				if (_object.has(TAG_PUBLICITY_ID)){
					_publishers.setId(_object.getInt(TAG_PUBLICITY_ID));
				}
				
				if (_object.has(TAG_PUBLICITY_NAME)){
					_publishers.setName(_object.getString(TAG_PUBLICITY_NAME));
				}
				
				if (_object.has(TAG_PUBLICITY_PUBLISHER_ID)){
					_publishers.setPublisherID(_object.getString(TAG_PUBLICITY_PUBLISHER_ID));
				}
				
				if (_object.has(TAG_PUBLICITY_HAS_INTERSTITIAL)){
					_publishers.setHasInterstitial(_object.getBoolean(TAG_PUBLICITY_HAS_INTERSTITIAL));
				}else{
					_publishers.setHasInterstitial(false);
				}
				
				if (_object.has(TAG_PUBLICITY_WEIGHT)){
					_publishers.setWeight(_object.getInt(TAG_PUBLICITY_WEIGHT));
				}else{
					_publishers.setWeight(0);
				}
				
				if (_object.has(TAG_PUBLICITY_PARAMETERS)){
					_parameters = new HashMap<String, String>();
					_parametersArray = _object.getJSONArray(TAG_PUBLICITY_PARAMETERS);
					
					for (int j=0; j < _parametersArray.length(); j++) {
						_parameterObject = _parametersArray.getJSONObject(j);

						// Pairs missing key or value are skipped; a repeated key keeps its last
						// value.
						if (_parameterObject.has(TAG_PUBLICITY_PARAMETER_KEY) && _parameterObject.has(TAG_PUBLICITY_PARAMETER_VALUE)) {
							_parameters.put(_parameterObject.getString(TAG_PUBLICITY_PARAMETER_KEY), _parameterObject.getString(TAG_PUBLICITY_PARAMETER_VALUE));
						}
					}
					
					_publishers.setParameters(_parameters);
				}
				
				_localPublishersConfigMap.put(_publishers.getId(), _publishers);
			}
		}
		
		return _localPublishersConfigMap;
	}
	
	/**
	 * Direct lookup by definition id without any draw; an unknown id gives null.
	 */
	public PublicityData getPublicityPublisher(int publicityId){
		if (null != publishersConfigMap) {
			return publishersConfigMap.get(Integer.valueOf(publicityId));
		} else {
			return null;
		}
	}
	
	/*
	 * Set and Get management
	 */

	public Map<String, CountryConfig> getPublishersByCountryMap() {
		return publishersByCountryMap;
	}

	/**
	 * A null map makes getPublisherConfigByCountryIsoCode return the defaults for every known
	 * country.
	 */
	public void setPublishersByCountryMap(
			Map<String, CountryConfig> publishersByCountryMap) {
		this.publishersByCountryMap = publishersByCountryMap;
	}

	public Map<Integer, PublicityData> getPublishersConfigMap() {
		return publishersConfigMap;
	}

	/**
	 * A null map makes every pick and getPublicityPublisher return null.
	 */
	public void setPublishersConfigMap(Map<Integer, PublicityData> publishersConfigMap) {
		this.publishersConfigMap = publishersConfigMap;
	}

	public DefaultConfig getPublishersDefault() {
		return publishersDefault;
	}

	/**
	 * With null defaults a forced pick finds no config and returns null, and countries without
	 * their own entry resolve to null.
	 */
	public void setPublishersDefault(DefaultConfig publishersDefault) {
		this.publishersDefault = publishersDefault;
	}
	
	/**
	 * Orders by weight from highest to lowest, with nulls after non-null entries and two nulls
	 * equal. Being an inner class, it is created through an instance, as in shareAdsParser().new
	 * PublisherDataWeightComparator().
	 */
	public class PublisherDataWeightComparator implements Comparator<PublicityData>{
        @Override
        public int compare(PublicityData lhsPublicityData, PublicityData rhsPublicityData) {
        	int _returnValue = 0;
        	
        	if ((null != lhsPublicityData) && (null != rhsPublicityData)) {
        		// Comparing rhs to lhs gives descending order: weights 10 and 40 put the 40 first.
        		Integer left = new Integer(rhsPublicityData.getWeight());
        		Integer right = new Integer(lhsPublicityData.getWeight());
        		_returnValue = left.compareTo(right);
        	} else if (null != lhsPublicityData) {
        		_returnValue = -1;
        	} else if (null != rhsPublicityData) {
        		_returnValue = 1;
        	}
        	
            return _returnValue;
        }
	}
	 
}
