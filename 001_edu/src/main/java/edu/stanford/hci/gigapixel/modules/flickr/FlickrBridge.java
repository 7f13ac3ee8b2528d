/*
 * Wraps one shared Flickr API client, created on the first getInstance call, and offers tag
 * searches, group pool, interestingness and recent-photo queries that return collections of Photo.
 * The constructor sets up the session once. With the flag as set, it checks a stored token and
 * puts the shared secret, the resulting Auth and all extras into the RequestContext; the
 * browser-based path only prints and returns its Auth. Query methods catch failures and print
 * them. The paging searches return what was gathered before a failure, and the single-request
 * queries return null.
 */
package edu.stanford.hci.gigapixel.modules.flickr;

import com.aetrion.flickr.Flickr;
import com.aetrion.flickr.FlickrException;
import com.aetrion.flickr.RequestContext;
import com.aetrion.flickr.auth.Auth;
import com.aetrion.flickr.auth.AuthInterface;
import com.aetrion.flickr.auth.Permission;
import com.aetrion.flickr.groups.Group;
import com.aetrion.flickr.groups.pools.PoolsInterface;
import com.aetrion.flickr.photos.Extras;
import com.aetrion.flickr.photos.Photo;
import com.aetrion.flickr.photos.PhotoList;
import com.aetrion.flickr.photos.SearchParameters;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;

import org.xml.sax.SAXException;

/**
 * Singleton wrapper around the Flickr API that keeps the Auth for
 * the session.
 */

public class FlickrBridge {

  /**
   * Set by the first getInstance call and returned unchanged by every later call.
   */
  private static FlickrBridge INSTANCE;
  private final static String API_KEY = "YOUR_FLICKR_API_KEY";
  private final static String SHARED_SECRET = "YOUR_FLICKR_SHARED_SECRET";
  /**
   * Chooses the constructor's authentication path; false selects authenticate, which checks a
   * stored token.
   */
  private final static boolean AUTHENTICATE_NEW_USER = false;
  
  private final Flickr flickrAPI;

  /**
   * The first call runs the constructor, which contacts Flickr to authenticate and prints the
   * user's names before returning.
   */
  public static FlickrBridge getInstance() {
    if (INSTANCE == null) {
      INSTANCE = new FlickrBridge();
    }
    return INSTANCE;
  }

  /**
   * This Constructor is private so this class is a Singleton.
   */
  private FlickrBridge()  {
    // Built before either authentication path because both read their auth interface from this
    // client.
    flickrAPI = new Flickr(API_KEY);
    
    if(AUTHENTICATE_NEW_USER) {
      authenticateNewUser();
    }
    else {
      authenticate();
    }
  }
  
  
  /**
   * Checks a token with Flickr and stores the returned Auth in the RequestContext, along with the
   * shared secret and every extra. If the check throws, the exception is printed and a null Auth
   * is stored.
   */
  public void authenticate() {
 
    RequestContext rc = RequestContext.getRequestContext();
 
    rc.setSharedSecret(SHARED_SECRET);
    
    AuthInterface AuthInt = flickrAPI.getAuthInterface();
    Auth auth = null;
 
    try {
      String token = "YOUR_FLICKR_AUTH_TOKEN";
 
      auth = AuthInt.checkToken(token);
 
      System.out.println(auth.getUser().getRealName());
      System.out.println(auth.getUser().getUsername());
 
    } catch (Exception e) {
      System.out.println(e);
    }
    // Runs even when checkToken failed, so auth may be null here.
    rc.setAuth(auth);
 
    // Every Extras is added to the session; a subset of Extras.ALL_EXTRAS
    // would also work.
    ArrayList<String> extras = new ArrayList<String>();
    extras.addAll(Extras.ALL_EXTRAS);
    rc.setExtras(extras);

  }
  
  
  
  // Obtains a new token through the browser.
  public Auth authenticateNewUser() {
    
    Auth auth = null;

    try {
      // Gets a frob, prints a URL granting delete permission, blocks until one byte arrives on
      // standard input, then trades the frob for a token.
      String frob = flickrAPI.getAuthInterface().getFrob();

      URL url = flickrAPI.getAuthInterface().buildAuthenticationUrl(
          Permission.DELETE, frob);
      System.out.println("url = " + url);

      // After you click on the link you need to press enter to continue :
      System.in.read();

      auth = flickrAPI.getAuthInterface().getToken(frob);
      System.out.println(auth.getUser().getUsername());
      System.out.println(auth.getUser().getRealName());
      System.out.println(auth.getToken()); // the token to reuse later

    } catch (Exception e) {
      System.out.println(e);
    }

    // Null if any step threw. Unlike authenticate, this Auth is not placed in the RequestContext.
    return auth;
  }
 
  /**
   * Returns a Collection of Photo objects that are tagged with the specified tags.
   */
  public Collection<Photo> getAllPhotosTaggedWith(String[] tags) {
    
    Collection<Photo> finalList = new ArrayList<Photo>();
    
    SearchParameters sp = new SearchParameters();
    sp.setTags(tags);
    
    try {
      PhotoList photoList = null;
      // Pages start at 1 and hold up to 100 photos each; the loop stops only when a page comes
      // back empty. For example, if pages 1 to 3 return 100, 100 and 50 photos and page 4 returns
      // none, finalList holds 250 after four requests.
      int pageNumber = 1;
      do {
        photoList = flickrAPI.getPhotosInterface().search(sp, 100, pageNumber);
        pageNumber++;
        finalList.addAll(photoList);
      }while(photoList.size() > 0);
      
      
    } 
    catch (IOException e) {
      e.printStackTrace();
    } 
    catch (SAXException e) {
      e.printStackTrace();
    } 
    catch (FlickrException e) {
      e.printStackTrace();
    }
    
    
    return finalList;
  }
  
  
  
  /**
   * Pages through searchInterestingness the same way getAllPhotosTaggedWith pages through search,
   * also printing each page's size, page number and total.
   */
  public Collection<Photo> getAllInterestingPhotosTaggedWith(String[] tags) {
    
    Collection<Photo> finalList = new ArrayList<Photo>();
    
    SearchParameters sp = new SearchParameters();
    sp.setTags(tags);
    
    try {
      PhotoList photoList = null;
      int pageNumber = 1;
      do {
        photoList = flickrAPI.getPhotosInterface().searchInterestingness(sp, 100, pageNumber);
        
        System.out.println(photoList.size());
        System.out.println(photoList.getPage());
        System.out.println(photoList.getTotal());
        pageNumber++;
        finalList.addAll(photoList);
      }while(photoList.size() > 0);
      
      
    } 
    catch (IOException e) {
      e.printStackTrace();
    } 
    catch (SAXException e) {
      e.printStackTrace();
    } 
    catch (FlickrException e) {
      e.printStackTrace();
    }
    
    
    return finalList;
  }
  
  
  public Flickr getFlickrAPI() {
    return flickrAPI;
  }

  
  
  /**
   * Uses the first group whose name equals groupName exactly, and returns null when no name
   * matches or the groups can't be had.
   */
  public Collection<Photo> getGroupPhotos(String groupName, int numPhotos) {
    
    PoolsInterface pi = flickrAPI.getPoolsInterface();

    Collection<Group> groups = new ArrayList<Group>();
    try {
      // If this throws, groups stays the empty list, so the loop is skipped and null is returned.
      groups = pi.getGroups();
    }
    catch(Exception e) {
      System.out.println(e);
    }
    for (Group g : groups) {
      if (g.getName().equals(groupName)) {
        String groupId = g.getId();
        System.out.println(g.getId());
        
        Collection<Photo> photos = null;
        try {
          // Requests page 1 of the pool, sized by numPhotos. If this throws, photos stays null, so
          // a matched group also yields null.
          photos = pi.getPhotos(groupId, null, numPhotos, 1);
          
        }catch(Exception e) {
          System.out.println(e);
        }
        System.out.println(photos);
        
        return photos;
      }
    }
    return null;
  }
  
  
  
  /**
   * Uses the current date and time from the default Calendar and asks for page 1.
   */
  public Collection<Photo> getInterestingPhotos(int numPhotos) {
    Calendar cal = Calendar.getInstance();
    return getInterestingPhotos(numPhotos, cal.getTime(), 1);
  }
  
  
  /**
   * Requests every extra for the given day, page and size; on failure the exception is printed and
   * null is returned.
   */
  public Collection<Photo> getInterestingPhotos(int numPhotos, Date interestingnessDay, int pageNum) {
    Collection<Photo> photos = null;
    
    try {
      photos = flickrAPI.getInterestingnessInterface().getList(interestingnessDay, Extras.ALL_EXTRAS, numPhotos, pageNum);
    }catch(Exception e) {
      System.out.println(e);
    }
    
    return photos;
    
  }
  
  
  
  /**
   * Requests page 1 of recent photos with numPhotos entries and returns null if the call throws.
   */
  public Collection<Photo> getRecentPhotos(int numPhotos) {
    Collection photos = null;
    try {
      photos = flickrAPI.getPhotosInterface().getRecent(numPhotos, 1);
    }catch(Exception e) {
      System.out.println(e);
    }
    
    return photos;
    
  }
  
  /**
   * Unlike getAllPhotosTaggedWith, makes a single request for page 1 with numPhotos per page, and
   * returns null if it throws.
   */
  public Collection<Photo> getSearchedPhotos(String[] tags, int numPhotos) {
    
    Collection<Photo> photos = null;
    try {
      SearchParameters sp = new SearchParameters();
      sp.setTags(tags);
      photos = flickrAPI.getPhotosInterface().search(sp, numPhotos, 1);
    }catch(Exception e) {
      System.out.println(e);
    }
    
    return photos;
    
  }
  
}
