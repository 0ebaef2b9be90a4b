package ln.base_data.jdbc.urlhandler;

/**
 * The same URL form as H2InMemoryURLHandler, under the HSQL prefix.
 */
public class HSQLInMemoryURLHandler extends H2InMemoryURLHandler
{
	@Override
	protected String getUrlStart()
	{
		// The parent constructor calls this, so it may use no fields of this class.
		return "jdbc:hsqldb:mem:";
	}
}
