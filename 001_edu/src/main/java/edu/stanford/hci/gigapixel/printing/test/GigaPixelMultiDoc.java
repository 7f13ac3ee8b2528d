/*
 * Turns a list of SimpleDoc objects into a linked javax.print MultiDoc chain with one node per
 * element, which a print service walks through getDoc and next.
 */
package edu.stanford.hci.gigapixel.printing.test;

import java.io.IOException;
import java.util.ArrayList;

import javax.print.Doc;
import javax.print.MultiDoc;
import javax.print.SimpleDoc;

public class GigaPixelMultiDoc implements MultiDoc
{
    private SimpleDoc thisDoc;
    private GigaPixelMultiDoc nextDoc;

    public GigaPixelMultiDoc(ArrayList<SimpleDoc> simpleDocs) 
    {
        if ( simpleDocs == null || simpleDocs.size() == 0 )
        {
            System.out.println("Invalid arg to GigaPixelMultiDoc ctor");    
            return;
        }
        
        thisDoc = simpleDocs.get(0);
        
        // Each recursive level removes the head it took, so the caller's list is empty once
        // construction ends; null or empty input instead leaves both fields null.
        simpleDocs.remove(0);
        
        if ( simpleDocs.size() == 0 )
        {
            nextDoc = null;
        }
        else
        {
            nextDoc = new GigaPixelMultiDoc(simpleDocs);
        }
    }

    public Doc getDoc() throws IOException 
    {
        return thisDoc;
    }

    public MultiDoc next() throws IOException 
    {
        return nextDoc;
    }
}
