/*
 * Connects the pen to a MapBasedQuery. It starts a local pen server and connects a Java client to
 * it on the default port. It then registers a listener that turns pen samples into print-relative
 * points with the converter and passes them to the query.
 */
package edu.stanford.hci.gigapixel.modules.mapbasedquery;

import edu.stanford.hci.gigapixel.pattern.conversion.BNetTiledPatternCoordinateConverter;
import edu.stanford.hci.gigapixel.pattern.conversion.TiledPatternCoordinateConverter;
import edu.stanford.hci.gigapixel.pen.ClientServerType;
import edu.stanford.hci.gigapixel.pen.PenClient;
import edu.stanford.hci.gigapixel.pen.PenServer;

public class MapConversion {

  private TiledPatternCoordinateConverter converter;
  private PenClient client;
  private MapBasedQuery mapQuery;

  public MapConversion(MapBasedQuery query) {
    this.mapQuery = query;

    converter = new BNetTiledPatternCoordinateConverter(0, 4, 2734.625, 1792.25);

    // The server is started before the client tries to connect to it.
    PenServer.startServer();
    client = new PenClient("localhost", PenServer.DEFAULT_JAVA_PORT, ClientServerType.JAVA);
    client.connect();

    client.addPenListener(new MapPenListener(converter, mapQuery));

  }

}
