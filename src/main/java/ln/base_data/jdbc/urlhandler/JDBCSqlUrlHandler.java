package ln.base_data.jdbc.urlhandler;

/**
 * The same URL form as JDBCUrlHandler, under the prefix of the MSSQL variant.
 */
public class JDBCSqlUrlHandler extends JDBCUrlHandler
{
	@Override
	protected String getUrlStart()
	{
		// The parent constructor calls this, so it may use no fields of this class.
		return "jdbc:lucanet:cloud:mssql://";
	}
}
