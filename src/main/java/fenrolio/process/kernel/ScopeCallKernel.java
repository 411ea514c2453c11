/*
 * Links a kernel slot to a nested ProcessScope and forwards lifecycle calls to it. The setters
 * push error detection and the parent scope down into it. ready() assigns line address codes to
 * nested scope-call kernels and then readies the scope once, process() runs the scope, and exit()
 * breaks both the parent scope and its own. Variables are registered both in a lazily built
 * ProcessCircuit and in the scope. disposeResource() releases the scope, units and circuit and
 * nulls their references, so later ready() and process() calls do nothing.
 */
package fenrolio.process.kernel;

import fenrolio.process.ProcessCircuit;
import fenrolio.process.ProcessEngine;
import fenrolio.process.scope.ProcessScope;
import fenrolio.process.unit.ProcessUnit;

public class ScopeCallKernel extends ProcessKernel{
	/**
	 * Scope this kernel runs; it is replaced by setProcessScope and set to null by
	 * disposeResource.
	 */
	public ProcessScope processScope;
	
	public ScopeCallKernel( ProcessScope processScope, int kernelNumber, int scopeNumber, ProcessEngine processEngine ){
		this.kernelNumber = kernelNumber;
		this.scopeNumber = scopeNumber;
		this.processEngine = processEngine;
		this.kernelType = SCOPE_CALL_TYPE;
		
		this.processScope = processScope;
	}
	
	public void setErrorDetection( boolean enable ){
		this.errorDetection = enable;
		// The flag is kept on this kernel and mirrored into the scope, so both see the same
		// setting.
		this.processScope.setErrorDetection( enable );
	}	
	
	public void setParentScope( ProcessScope parentScope ){
		this.processScope.setParentScope( parentScope );
		this.parentScope = parentScope;
	}	
	
	public void disposeResource(){
		if( this.processScope != null ){
			this.processScope.disposeResource();
			this.processScope = null;
		}
		
		if( this.processUnit != null ){
			this.counter = 0;
			for( int i=0; i<this.processUnit.length; i++ ){
				if( this.processUnit[i] != null ){
					this.processUnit[i].disposeResource();
					this.processUnit[i] = null;
				}
			}
		}
		
		this.rootUnit = null;
		
		if( this.mainCircuit != null ){
			this.mainCircuit.disposeResource();
			this.mainCircuit = null;
		}
		
		this.programLine = null;
		this.processFormula = null;
		
		this.kernelID = null;
		this.kernelName = null;
	}
	
	
	public void exit(){
		if( this.parentScope != null ){
			// The parent scope is broken first, then this kernel's own scope is broken and exited.
			this.parentScope.breakScope();
		}
		
		if( this.processScope != null ){
			this.processScope.breakScope();
			this.processScope.exit();
		}
	}
	
	public ProcessScope getProcessScope(){
		// Each call builds a fresh circuit, replacing any existing mainCircuit, before it returns
		// the scope.
		this.mainCircuit = new ProcessCircuit( "", 1024, kernelNumber, scopeNumber, processEngine );
		this.mainCircuit.setProcessKernel( this );
		this.mainCircuit.createCircuit( "" );
		return this.processScope;
	}
	
	public void addVariable( ProcessUnit unit ){
		if( mainCircuit == null ){
			this.mainCircuit = new ProcessCircuit( "", 1024, kernelNumber, scopeNumber, processEngine );
			this.mainCircuit.setProcessKernel( this );
			this.mainCircuit.createCircuit( "" );
		}
		
		this.mainCircuit.addVariable( unit );
		this.processScope.addVariable( unit );
	}

	public void setProcessScope( ProcessScope scope ){
		this.processScope = scope;
	}	
	
	public void ready(){
		// ready is set only once a scope exists, so a call made while processScope is null does
		// the work on a later call.
		if( !this.ready ){
			if( this.processScope != null ){
				checkLineNumber();
				this.processScope.ready();
				this.ready = true;
			}
		}
	}	
	
	public void process(){
		if( this.processScope != null ){
			this.processScope.process();
		}
	}	
	
	public void checkLineNumber(){
		this.processScope.setLineAddressCode( this.lineAddressCode );
		ProcessKernel[] kernel = this.processScope.processKernel;
		if( 1 <= kernel.length ){
			// ready process line address
			if( kernel[0] instanceof ScopeCallKernel ){  
				// The first child, if it is a scope-call kernel, takes this kernel's code
				// incremented by one.
				kernel[ 0 ].lineAddressCode = getIncrementAddressCode( this.lineAddressCode );
			}
			// Later scope-call children derive their code from the previous kernel's code,
			// whatever that kernel's type; see getIncrementAddressCode for why an already marked
			// code stays the same.
			for( int i=1; i<kernel.length; i++ ){
				if( kernel[ i ] instanceof ScopeCallKernel ){
					kernel[ i ].lineAddressCode = getIncrementAddressCode( kernel[ i - 1 ].lineAddressCode );
				}
			}
		}
	}	
	
	private String getIncrementAddressCode( String beforeAddressCode ){
		if( beforeAddressCode == null ) return null;
		String[] token = beforeAddressCode.split("@");
		if( token.length == 2 ){
			String fileName = token[ 1 ];
			String numberToken = token[ 0 ];
			try{
				int lineNumber = Integer.parseInt( numberToken );
				lineNumber++;
				numberToken = "" + lineNumber;
			}catch( NumberFormatException e ){}
			if( !numberToken.endsWith( "?" ) ){
				numberToken = numberToken + " ?";
			}
			return numberToken + "@" + fileName;
		}
		return null;
	}
	
}
