package edu.stanford.hci.gigapixel.modules.googlemap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import edu.stanford.hci.gigapixel.modules.flickr.WebFolder;

import java.io.File;

import org.junit.Test;

public class GoogleMapTileScraperTest {

  @Test
  public void fillsOutwardFromTheCentreAndStopsAtTheBounds() throws Exception {
    WebFolder web = new WebFolder();
    // tiles one further than the bounds, so that the stop is the scraper's own
    for (int x = 21052; x <= 21058; x++) {
      for (int y = 50817; y <= 50823; y++) {
        GoogleMapTile t = new GoogleMapTile(x, y);
        WebFolder.image(new File(web.root, "files/" + GoogleMapTileScraper.getMapTileURL(t).toString().substring(7)), "png", 0xcccccc);
        WebFolder.image(new File(web.root, "files/" + GoogleMapTileScraper.getOverlayTileURL(t).toString().substring(7)), "png", 0xff0000);
        WebFolder.image(new File(web.root, "files/" + GoogleMapTileScraper.getSatelliteTileURL(t).toString().substring(7)), "png", 0x006600);
      }
    }

    File content = new File("content");
    File centreToken = new File(content, "Tile [21055, 50820].tile");
    File eastToken = new File(content, "Tile [21056, 50820].tile");
    // tokens of an earlier test run would mark tiles done
    content.mkdir();
    for (File token : content.listFiles())
      token.delete();
    // a tile that fails is not marked done, and is fetched on the next run, which goes on past
    // the tiles that are done
    File east = new File(web.root, "files/" + GoogleMapTileScraper.getMapTileURL(new GoogleMapTile(21056, 50820)).toString().substring(7));
    east.renameTo(new File(web.root, "east"));
    try {
      GoogleMapTileScraper.main(new String[0]);
    } catch (RuntimeException e) {
    }
    assertTrue(centreToken.exists());
    assertFalse(eastToken.exists());
    new File(web.root, "east").renameTo(east);

    GoogleMapTileScraper.main(new String[0]);

    assertEquals(25, new File(content, "Street Map").list().length);
    assertEquals(25, new File(content, "Hybrid Overlay").list().length);
    assertEquals(25, new File(content, "Satellite Imagery").list().length);
    assertTrue(new File(content, "Satellite Imagery/Tile [21053, 50818].png").exists());
    assertTrue(new File(content, "Tile [21057, 50822].tile").exists());
    assertFalse(new File(content, "Tile [21058, 50820].tile").exists());
    assertFalse(new File(content, "Street Map/Tile [21055, 50817].png").exists());
  }
}
