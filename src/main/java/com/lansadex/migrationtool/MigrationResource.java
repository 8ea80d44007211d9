package com.lansadex.migrationtool;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * The tool's resource strings, loaded from PTMigration.xml on the classpath. The constructor
 * throws when the file is missing or is not well-formed XML.
 */
class MigrationResource
{
    protected Document m_docStrings;

    public MigrationResource()
        throws Exception
    {
        // The stream is closed on leaving this block, whether parsing succeeds or throws.
        try (InputStream in = MigrationResource.class.getResourceAsStream("/PTMigration.xml"))
        {
            // getResourceAsStream returns null rather than throwing for a missing resource, so
            // this check is what makes the constructor fail.
            if(in == null)
                throw new Exception("PTMigration.xml is not on the classpath.");
            m_docStrings = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        }
    }
}
