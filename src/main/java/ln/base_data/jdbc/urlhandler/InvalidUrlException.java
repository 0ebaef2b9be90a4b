package ln.base_data.jdbc.urlhandler;

/**
 * Thrown when a URL does not have the form of the database type it is checked against.
 */
public class InvalidUrlException extends Exception
{
	/**
	 * Fixed at 1, since the class adds no fields of its own.
	 */
	private static final long serialVersionUID = 1L;
	public InvalidUrlException(String message)
	{
		super(message);
	}
}
