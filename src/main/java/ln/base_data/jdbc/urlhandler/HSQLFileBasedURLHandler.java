package ln.base_data.jdbc.urlhandler;

/**
 * The same URL form as H2FileBasedURLHandler, under the HSQL prefix.
 */
public class HSQLFileBasedURLHandler extends H2FileBasedURLHandler
{
	@Override
	protected String getUrlStart()
	{
		// The parent constructor calls this, so it may use no fields of this class.
		return "jdbc:hsqldb:file:";
	}
}
