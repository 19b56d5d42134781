/*
 * Unchecked exception for application errors; toString yields only the message, so a no-argument
 * instance prints null.
 */
package app.analytics;

public class AppException extends RuntimeException
{
	static final long serialVersionUID = 1L;

	public AppException() {}

	public AppException(String detail)
	{
		super(detail);
	}
	
	public AppException(String detail, Throwable e)
	{
		super(detail, e);
	}
	
	/**
	 * String.format builds the message; a String plus a Throwable binds to the cause constructor
	 * instead of this one.
	 */
	public AppException(String format, Object... args)
	{
		this(String.format(format, args));
	}	
	
	public AppException(Throwable e)
	{
		super(e);
	}
	
	@Override
	public String toString()
	{
		return getMessage();
	}
}
