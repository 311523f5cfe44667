import com.adventnet.logging.tracing.TracingInterceptor;

import org.jboss.ejb.plugins.AbstractInterceptor;
import org.jboss.invocation.Invocation;

/**
 * Plays the part of JBoss's EJB container for the TracingInterceptor, with JBoss's own
 * Invocation and AbstractInterceptor: the interceptor's next interceptor calls a small bean.
 * See the README for the command that runs it.
 */
public class TracingExample {

	/** The bean whose methods the container calls. */
	public static class GreeterBean {
		public String ejbCreate(String greeting) {
			return greeting;
		}

		public String greet(String name) {
			return "Hello " + name;
		}
	}

	/** The container's last interceptor: it calls the bean's method. */
	static class BeanInterceptor extends AbstractInterceptor {
		GreeterBean bean = new GreeterBean();

		public Object invokeHome(Invocation mi) throws Exception {
			// Both paths call the bean by reflection with the invocation's arguments; an exception
			// the bean throws comes back wrapped in an InvocationTargetException.
			return mi.getMethod().invoke(bean, mi.getArguments());
		}

		public Object invoke(Invocation mi) throws Exception {
			return mi.getMethod().invoke(bean, mi.getArguments());
		}
	}

	/**
	 * Only methods of GreeterBean taking one String fit; any other name makes getMethod throw
	 * NoSuchMethodException.
	 */
	static Invocation invocation(String method, Object argument) throws Exception {
		Invocation mi = new Invocation();
		mi.setObjectName("GreeterBean");
		mi.setMethod(GreeterBean.class.getMethod(method, String.class));
		mi.setArguments(new Object[] {argument});
		return mi;
	}

	public static void main(String[] args) throws Exception {
		TracingInterceptor interceptor = new TracingInterceptor();
		// The next interceptor must be set before the first call, because the interceptor hands
		// each call on to it.
		interceptor.setNext(new BeanInterceptor());
		// ejbCreate goes through invokeHome, the path a home method takes.
		interceptor.invokeHome(invocation("ejbCreate", "Hello"));
		interceptor.invoke(invocation("greet", "Ann"));
		interceptor.invoke(invocation("greet", "Bob"));

		// the handlers' threads run until the handlers are closed: exit, and the JDK's shutdown closes the handlers
		System.exit(0);
	}
}
